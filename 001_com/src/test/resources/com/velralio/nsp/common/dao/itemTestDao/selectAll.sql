SELECT /*include com/velralio/nsp/common/dao/itemTestDao/columns*/ FROM /*#SCHEMA_NAME_PREFIX#*/i5_item ORDER BY id
