/*
 * Checks that ConnectionHolderHelper can read and toggle the transaction-active flag of the
 * ConnectionHolder that Spring binds for a DataSource, and that Spring's MANDATORY propagation
 * follows that flag. The test sits in Spring's own package, the same package as ConnectionHolder.
 */
package org.springframework.jdbc.datasource;

import static org.junit.Assert.*;

import com.velralio.nsp.common.dao.DaoTestDb;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.transaction.IllegalTransactionStateException;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ConnectionHolderHelperTest {

	@Test
	public void flipsTheTransactionFlagOfTheBoundHolder() {
		final DataSource dataSource = DaoTestDb.dataSource(DaoTestDb.URL);
		DataSourceTransactionManager manager = new DataSourceTransactionManager(dataSource);
		final TransactionTemplate mandatory = new TransactionTemplate(manager);
		// MANDATORY requires an existing transaction and throws IllegalTransactionStateException
		// when it finds none.
		mandatory.setPropagationBehavior(TransactionDefinition.PROPAGATION_MANDATORY);
		new TransactionTemplate(manager).executeWithoutResult(status -> {
			// Inside the outer transaction the manager has bound the holder under the DataSource
			// as its key.
			ConnectionHolder holder = (ConnectionHolder) TransactionSynchronizationManager.getResource(dataSource);
			assertTrue(ConnectionHolderHelper.isTransactionActive(holder));

			// Spring now sees no transaction on the bound connection
			ConnectionHolderHelper.setTransactionActive(holder, false);
			assertFalse(ConnectionHolderHelper.isTransactionActive(holder));
			try {
				// With the flag off, MANDATORY sees no transaction, so the callback must not run.
				mandatory.executeWithoutResult(s -> fail());
				fail();
			} catch (IllegalTransactionStateException e) {
				// expected
			}

			ConnectionHolderHelper.setTransactionActive(holder, true);
			// Turning the flag back on lets the inner template join the outer transaction and
			// return its value.
			assertEquals("joined", mandatory.execute(s -> "joined"));
		});
	}
}
