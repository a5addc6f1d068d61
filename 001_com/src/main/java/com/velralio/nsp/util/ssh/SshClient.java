/*
 * Base for SSH clients built on JSch: setters hold the connection settings, createSession turns
 * them into an unconnected session, and execute runs a fixed cycle of init, doExecute, an optional
 * SshExecutor callback and disConnect. Subclasses supply the connect, work and teardown steps and
 * expose their session. initializeSshClient copies settings into child clients that a composite
 * client drives, and toString prints the settings without the password.
 */
package com.velralio.nsp.util.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.velralio.nsp.common.util.CommonUtils;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SshClient {

  protected static final Logger logger = LoggerFactory
      .getLogger(SshClient.class);

  /**
   * Default SSH port, used unless setPort is called.
   */
  private int port = 22;

  private String host = null;

  private String user = null;

  private String password = null;

  private String privateKey;

  private SshExecutor executer;

  protected abstract void init() throws JSchException;

  /**
   * disConnect runs in the finally even when init fails partway, so subclass teardown must cope
   * with a session or channel that was never opened.
   */
  public void execute() throws JSchException {
    try {
      init();
      doExecute();
      // The callback runs after doExecute, while the tunnels set up there are still open.
      internalExecute();
    } finally {
      disConnect();
    }
  }

  protected void internalExecute() {
    if (getExecuter() != null) {
      getExecuter().execute(this);
    }
  }

  protected abstract void doExecute() throws JSchException;

  protected abstract void disConnect();

  @Override
  protected void finalize() throws Throwable {
    try {
      disConnect();
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    super.finalize();
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPrivateKey() {
    return privateKey;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  public abstract Session getSession();

  protected Session createSession() throws JSchException {

    Properties config = new Properties();
    // With strict checking, connect throws unless the host's key is already among the loaded known
    // hosts.
    config.put("StrictHostKeyChecking", "yes");

    JSch jsch = new JSch();

    File knownHosts = new File(System.getProperty("user.home"),
        ".ssh" + File.separator + "known_hosts");
    // The file ~/.ssh/known_hosts is read only if it exists; without it every host key is unknown
    // and connect fails.
    if (knownHosts.isFile()) {
      jsch.setKnownHosts(knownHosts.getAbsolutePath());
    }

    if (!CommonUtils.isEmpty(getPrivateKey())) {
      // The key value is given to JSch as an identity file path; empty means no key is added.
      jsch.addIdentity(getPrivateKey());
    }

    Session session = jsch.getSession(getUser(), getHost(), getPort());

    // An empty password is not set, leaving authentication to the key.
    if (!CommonUtils.isEmpty(getPassword())) {
      session.setPassword(getPassword());
    }

    session.setConfig(config);

    // Returned unconnected; the caller connects it.
    return session;
  }

  /**
   * Copies host, port and user into a child client. A non-empty password wins and clears the
   * child's key; otherwise the key is copied.
   */
  protected void initializeSshClient(SshClient sshClient) {
    sshClient.setHost(getHost());
    sshClient.setPort(getPort());
    sshClient.setUser(getUser());

    if (!CommonUtils.isEmpty(getPassword())) {
      sshClient.setPassword(getPassword());
      sshClient.setPrivateKey(null);
    } else {
      sshClient.setPrivateKey(getPrivateKey());
    }
  }

  public void setExecuter(SshExecutor executer) {
    this.executer = executer;
  }

  public SshExecutor getExecuter() {
    return executer;
  }

  /**
   * An interruption ends the wait early, is logged and leaves the thread's interrupted status set.
   */
  protected void sleep(long mili) {
    try {
      Thread.sleep(mili);
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      logger.error(e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    ToStringBuilder builder = new ToStringBuilder(this,
        ToStringStyle.SHORT_PREFIX_STYLE);

    toString(builder);

    return builder.toString();
  }

  /**
   * Subclasses override this and call super to add their own fields.
   */
  protected void toString(ToStringBuilder builder) {
    builder.append("host", getHost());
    builder.append("port", getPort());
    builder.append("user", getUser());
    builder.append("privateKey", getPrivateKey());
  }
}
