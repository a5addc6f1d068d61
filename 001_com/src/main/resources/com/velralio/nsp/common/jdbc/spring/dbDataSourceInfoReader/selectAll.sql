SELECT * FROM data_source_info
ORDER BY priority, name
