/*
 * Callback run by SshClient.execute while the client's connections are open.
 */
package com.velralio.nsp.util.ssh;

public interface SshExecutor {

  void execute(SshClient sshClient);
}
