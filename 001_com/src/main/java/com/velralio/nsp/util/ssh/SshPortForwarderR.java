/*
 * Opens a reverse tunnel: the SSH server listens on remotePort, and each connection is forwarded
 * back through this client to remoteHost:localPort.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.JSchException;

public class SshPortForwarderR extends AbstractSshSimplePortForwardClient {

  @Override
  protected void doExecute() throws JSchException {
    if (logger.isDebugEnabled()) {
      logger.debug("setPortForwardingR(" + getLocalPort() + ","
          + getRemoteHost() + "," + getRemotePort());
    }
    this.getSession().setPortForwardingR(getRemotePort(), getRemoteHost(),
        getLocalPort());
  }
}
