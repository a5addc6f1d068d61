/*
 * Argument-free callback interface with a single execute method.
 */
package com.velralio.nsp.util.ssh;

public interface SshPortForwardWaitHandler {

  void execute();
}
