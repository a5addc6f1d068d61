package com.velralio.nsp.util.ssh;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base for the port forwarding clients: the local port, and the remote host and port the tunnel
 * leads to.
 */
public abstract class AbstractSshPortForwardClient extends SshClient {

  private int localPort;

  private String remoteHost;

  private int remotePort;

  public int getLocalPort() {
    return localPort;
  }

  public void setLocalPort(int localPort) {
    this.localPort = localPort;
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  public int getRemotePort() {
    return remotePort;
  }

  public void setRemotePort(int remotePort) {
    this.remotePort = remotePort;
  }

  @Override
  protected void toString(ToStringBuilder builder) {
    super.toString(builder);
    builder.append("localPort", getLocalPort());
    builder.append("remoteHost", getRemoteHost());
    builder.append("remotePort", getRemotePort());
  }
}
