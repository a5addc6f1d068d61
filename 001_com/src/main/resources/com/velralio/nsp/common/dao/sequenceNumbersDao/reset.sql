UPDATE sequence_numbers
SET current_value = start_value, version_no = version_no + 1
WHERE sequence_name = /*sequenceName*/'seq'
