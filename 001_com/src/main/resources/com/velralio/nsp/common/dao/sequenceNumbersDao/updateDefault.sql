UPDATE sequence_numbers
SET current_value = /*currentValue*/1, version_no = version_no + 1
WHERE sequence_name = /*sequenceName*/'seq' AND version_no = /*versionNo*/1
