/*
 * Opens a local tunnel: once the session is connected, it listens on localPort and forwards each
 * connection through the SSH host to remoteHost:remotePort.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.JSchException;

public class SshPortForwarderL extends AbstractSshSimplePortForwardClient {

  @Override
  protected void doExecute() throws JSchException {
    if (logger.isErrorEnabled()) {
      logger.info("setPortForwardingL(" + getLocalPort() + ","
          + getRemoteHost() + "," + getRemotePort() + ")");
    }
    this.getSession().setPortForwardingL(getLocalPort(), getRemoteHost(),
        getRemotePort());
  }
}
