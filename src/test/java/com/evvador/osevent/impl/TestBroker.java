package com.evvador.osevent.impl;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;

/**
 * Starts a real, non-persistent ActiveMQ broker in-process on 127.0.0.1.
 */
public class TestBroker {

	/**
	 * Port 0 takes a free port; the URL the broker listens on is given by {@link #url(BrokerService)}.
	 */
	public static BrokerService start(int port, BrokerPlugin... plugins) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("test-" + port + "-" + System.nanoTime());
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		if (plugins.length > 0) {
			broker.setPlugins(plugins);
		}
		broker.addConnector("tcp://127.0.0.1:" + port);
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}

	public static String url(BrokerService broker) throws Exception {
		return broker.getTransportConnectors().get(0).getConnectUri().toString();
	}

	public static void stop(BrokerService broker) throws Exception {
		if (broker != null) {
			broker.stop();
			broker.waitUntilStopped();
		}
	}
}
