package com.velralio.nsp.util.ssh;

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
}
