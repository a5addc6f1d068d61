INSERT IGNORE INTO sequence_numbers (sequence_name, start_value, current_value, step, cache_size, max_value, min_value, version_no)
VALUES (/*sequenceName*/'seq', /*startValue*/1, /*currentValue*/1, /*step*/1, /*cacheSize*/1000, /*maxValue*/NULL, /*minValue*/NULL, 1)
