DELETE FROM sequence_numbers
WHERE sequence_name = /*sequenceName*/'seq'
