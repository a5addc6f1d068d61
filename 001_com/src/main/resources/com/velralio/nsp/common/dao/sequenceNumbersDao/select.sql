SELECT sequence_name, start_value, current_value, step, cache_size, max_value, min_value, version_no
FROM sequence_numbers
WHERE sequence_name = /*sequenceName*/'seq'
/*IF verionNo != null*/AND version_no = /*verionNo*/1
/*END*/
