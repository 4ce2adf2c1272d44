package com.evvador.osevent.impl;

import java.net.URI;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.junit.rules.ExternalResource;

/**
 * A real, non-persistent ActiveMQ broker in-process on 127.0.0.1, on a free port, as a JUnit
 * class rule.
 */
public class TestBroker extends ExternalResource {
	private final BrokerPlugin[] plugins;
	private BrokerService broker;
	private String url;

	public TestBroker(BrokerPlugin... plugins) {
		this.plugins = plugins;
	}

	public String url() {
		return url;
	}

	/**
	 * Stops the broker and starts a new one on the same port.
	 */
	public void restart() throws Exception {
		after();
		start(URI.create(url).getPort());
	}

	@Override
	protected void before() throws Exception {
		start(0);
	}

	@Override
	protected void after() {
		try {
			broker.stop();
			broker.waitUntilStopped();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void start(int port) throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("test-" + System.nanoTime());
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false);
		if (plugins.length > 0) {
			broker.setPlugins(plugins);
		}
		broker.addConnector("tcp://127.0.0.1:" + port);
		broker.start();
		broker.waitUntilStarted();
		url = broker.getTransportConnectors().get(0).getConnectUri().toString();
	}
}
