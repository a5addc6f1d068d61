SELECT /*include com/velralio/nsp/common/dao/itemTestDao/columns*/ FROM /*#SCHEMA_NAME_PREFIX#*/test_item ORDER BY id
