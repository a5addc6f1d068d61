/*
 * Static pass-throughs, placed in ConnectionHolder's package, that let callers in other packages
 * read and set its transaction-active flag.
 */
package org.springframework.jdbc.datasource;

public class ConnectionHolderHelper {

  public static void setTransactionActive(ConnectionHolder connectionHolder,
      boolean transactionActive) {
    connectionHolder.setTransactionActive(transactionActive);
  }

  public static boolean isTransactionActive(ConnectionHolder connectionHolder) {
    return connectionHolder.isTransactionActive();
  }
}
