ALTER TABLE /*#SCHEMA_NAME_PREFIX#*//*$ tableName */table_name
ADD PARTITION (
/*for p : partitions*//*IF partitions.indexOf(p) > 0*/, /*END*/PARTITION /*$ p.partitionName */p0 VALUES LESS THAN (/*# p.partitionDescription */)
/*END*/)
