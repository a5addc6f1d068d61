INSERT INTO data_source_info (name, substitution, readable, writable, alternable, enabled, version_no, priority, jmx_enabled,
  driver_class_name, url, user_name, password, validation_query, jdbc_interceptors,
  initial_size, max_active, max_wait, max_idle, min_idle, remove_abandoned, remove_abandoned_timeout,
  default_transaction_isolation, time_between_eviction_runs_millis, min_evictable_idle_time_millis, num_tests_per_eviction_run,
  test_on_borrow, test_on_return, test_while_idle, default_auto_commit)
VALUES (/*name*/'default', /*substitution*/NULL, /*readable*/1, /*writable*/1, /*alternable*/1, /*enabled*/1, /*versionNo*/0, /*priority*/NULL, /*jmxEnabled*/0,
  /*driverClassName*/NULL, /*url*/NULL, /*userName*/NULL, /*password*/NULL, /*validationQuery*/NULL, /*jdbcInterceptors*/NULL,
  /*initialSize*/10, /*maxActive*/100, /*maxWait*/30000, /*maxIdle*/100, /*minIdle*/10, /*removeAbandoned*/0, /*removeAbandonedTimeout*/60,
  /*defaultTransactionIsolation*/-1, /*timeBetweenEvictionRunsMillis*/5000, /*minEvictableIdleTimeMillis*/60000, /*numTestsPerEvictionRun*/0,
  /*testOnBorrow*/0, /*testOnReturn*/0, /*testWhileIdle*/0, /*isDefaultAutoCommit()*/NULL)
