ALTER TABLE /*#SCHEMA_NAME_PREFIX#*//*$ tableName */table_name
PARTITION BY RANGE (/*$ columns */column_name ) (
/*for p : partitions*//*IF partitions.indexOf(p) > 0*/, /*END*/PARTITION /*$ p.partitionName */p0 VALUES LESS THAN (/*# p.partitionDescription */)
/*END*/)
