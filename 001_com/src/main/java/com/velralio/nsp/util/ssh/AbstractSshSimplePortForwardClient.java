/*
 * Keeps one JSch session per client: init creates and connects it, subclasses reach it through
 * getSession, and disConnect closes it and nulls the field, so a repeated call does nothing.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public abstract class AbstractSshSimplePortForwardClient extends
    AbstractSshPortForwardClient {

  private Session session = null;

  @Override
  protected void init() throws JSchException {
    session = createSession();

    try {
      session.connect();
    } catch (JSchException e) {
      // Logs the settings, without the password, before rethrowing.
      logger.error("" + toString());
      throw e;
    }
  }

  @Override
  public Session getSession() {
    return session;
  }

  @Override
  protected void disConnect() {
    if (session != null) {
      session.disconnect();
      logger.debug("session.disconnect()");
      session = null;
    }
  }
}
