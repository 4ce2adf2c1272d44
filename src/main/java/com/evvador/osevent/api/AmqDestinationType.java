/*
 * Pairs each ActiveMQ destination kind with its class name, which the factory uses as the
 * destination URI authority.
 */
package com.evvador.osevent.api;

public enum AmqDestinationType {
	QUEUE("org.apache.activemq.command.ActiveMQQueue"),
	TOPIC("org.apache.activemq.command.ActiveMQTopic");
	
	private String amqClassName = null;
 	private AmqDestinationType(String amqClassName) {
		this.amqClassName = amqClassName;
	}
	public String getAmqClassName() {
		return amqClassName;
	}	
}
