/*
 * Chains two tunnels to reach a port behind the SSH host. init builds and connects, on separate
 * sessions, a local forwarder from localPort to remoteHost:remotePort and a command forwarder
 * whose remote ssh tunnels remotePort on the SSH host to targetPort on targetHost as targetUser.
 * doExecute opens the local tunnel first and then starts the command; disConnect tears them down
 * in the same order. Both children take host, port, user and credentials from this client.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SshMultiPortFowarder extends AbstractSshPortForwardClient {

  private SshPortForwarderL sshPortForwarder;

  private SshCommandPortForwarder sshCommandPortForwarder;

  private String targetHost;

  private int targetPort;

  private String targetUser;

  @Override
  protected void init() throws JSchException {
    initializeSshPortForwarderL();
    // Example: localPort 10022, remoteHost localhost, remotePort 20022, targetHost h and
    // targetPort 5432 give the path local 10022, then SSH host port 20022, then port 5432 on h.
    initializeCommandPortfowarder();
  }

  private void initializeSshPortForwarderL() throws JSchException {
    sshPortForwarder = new SshPortForwarderL();
    initializeSshClient(sshPortForwarder);
    sshPortForwarder.setLocalPort(getLocalPort());
    sshPortForwarder.setRemoteHost(getRemoteHost());
    sshPortForwarder.setRemotePort(getRemotePort());
    sshPortForwarder.init();
  }

  private void initializeCommandPortfowarder() throws JSchException {
    sshCommandPortForwarder = new SshCommandPortForwarder();
    initializeSshClient(sshCommandPortForwarder);
    // the command's tunnel listens on the SSH host's port that the local tunnel leads to
    sshCommandPortForwarder.setLocalPort(getRemotePort());
    sshCommandPortForwarder.setRemoteHost(getTargetHost());
    sshCommandPortForwarder.setRemotePort(getTargetPort());
    sshCommandPortForwarder.setRemoteUser(getTargetUser());
    sshCommandPortForwarder.init();
  }

  @Override
  protected void doExecute() throws JSchException {
    sshPortForwarder.doExecute();
    // Pauses half a second between opening the local tunnel and starting the remote command.
    sleep(500L);
    sshCommandPortForwarder.doExecute();
  }

  public String getTargetHost() {
    return targetHost;
  }

  public void setTargetHost(String targetHost) {
    this.targetHost = targetHost;
  }

  public int getTargetPort() {
    return targetPort;
  }

  public void setTargetPort(int targetPort) {
    this.targetPort = targetPort;
  }

  @Override
  protected void disConnect() {
    if (sshPortForwarder != null) {
      sshPortForwarder.disConnect();
    }

    // The same half-second pause separates closing the local tunnel from killing the remote
    // command.
    sleep(500L);

    if (sshCommandPortForwarder != null) {
      sshCommandPortForwarder.disConnect();
    }
  }

  public String getTargetUser() {
    return targetUser;
  }

  public void setTargetUser(String targetUser) {
    this.targetUser = targetUser;
  }

  @Override
  protected void toString(ToStringBuilder builder) {
    super.toString(builder);
    builder.append("targetHost", getTargetHost());
    builder.append("targetPort", getTargetPort());
    builder.append("targetUser", getTargetUser());
  }

  @Override
  public Session getSession() {
    // Valid only after init; it returns the command forwarder's session, not the local tunnel's.
    return this.sshCommandPortForwarder.getSession();
  }
}
