/*
 * Default producer helpers that create a fresh or derived IOBody and read a Camel message body as
 * an IOBody.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.IOBody;

import org.apache.camel.Message;

public interface IBaseProducer {
	default IOBody createNextBody(){
		return new IOBody();
	}
	
	default IOBody createNextBody(IOBody preBody){
		return new IOBody(preBody);
	}

	
	default IOBody getBody(Message msg){
		return msg.getBody(IOBody.class);
	}
}
