/*
 * Runs ssh as a remote command over the session, so the SSH host itself opens a further -L tunnel
 * to remoteHost. doExecute launches the command on an exec channel and returns once it has
 * started; disConnect kills it, waits, then has the parent close the session.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;

public class SshCommandPortForwarder extends
    AbstractSshSimplePortForwardClient {

  private String remoteUser;

  private ChannelExec channel;

  @Override
  protected void doExecute() throws JSchException {
    channel = (ChannelExec) getSession().openChannel("exec");
    channel.setErrStream(System.err, true);
    channel.setInputStream(System.in);
    // Example: localPort 20022, remotePort 5432, remoteUser u and remoteHost h give ssh -C -N -L
    // 20022:localhost:5432 u@h; with remoteUser null the command ends in just h.
    String command = getCommand();
    logger.info(command);
    channel.setCommand(command);
    // Agent forwarding lets the inner ssh use keys from the client's agent.
    channel.setAgentForwarding(true);
    channel.setPty(true);
    channel.connect();
  }

  @Override
  protected void disConnect() {
    try {
      if (getSession() != null) {
        // send KILL to the running command before closing the forwarding channel
        ChannelExec channel = this.channel;
        channel.sendSignal("KILL");
        logger.debug("KILL");
        channel.disconnect();
        logger.debug("channel.disconnect()");
        sleep(1000L);

        this.channel.disconnect();
        logger.debug("this.channel.disconnect()");

        channel = null;
        this.channel = null;
      }
    } catch (Exception e) {
      // Failures are logged only at debug, and the finally still has the parent close the session.
      logger.debug(e.getMessage(), e);
    } finally {
      super.disConnect();
    }
  }

  private String getCommand() {
    StringBuilder builder = new StringBuilder("ssh -C -N -L ");
    builder.append(getLocalPort());
    builder.append(":");
    builder.append("localhost");
    builder.append(":");
    builder.append(getRemotePort());
    builder.append(" ");

    if (getRemoteUser() != null) {
      builder.append(getRemoteUser());
      builder.append("@");
    }
    builder.append(getRemoteHost());

    return builder.toString();
  }

  public String getRemoteUser() {
    return remoteUser;
  }

  public void setRemoteUser(String remoteUser) {
    this.remoteUser = remoteUser;
  }
}
