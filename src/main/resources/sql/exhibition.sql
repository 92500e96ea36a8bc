-- 展示(分析主题)：主题、主题元素、元素类型、统计数据表登记、系统SQL 2/6001/6002、统计报表数据源
CREATE TABLE IF NOT EXISTS EXH_SUBJECT (
  SUB_ID NUMBER PRIMARY KEY, SUB_NAME VARCHAR(200), SUB_TYPE NUMBER, USER_ID NUMBER, DATA_FLAG NUMBER DEFAULT 1);
CREATE TABLE IF NOT EXISTS EXH_SUBJECT_DTL (
  SUB_ID NUMBER, ELE_ID VARCHAR(50), ELE_SETTING VARCHAR, STYLE_SETTING VARCHAR, DATA_FLAG NUMBER DEFAULT 1);
CREATE TABLE IF NOT EXISTS EXH_ELE_ITEM (
  ITEM_ID NUMBER PRIMARY KEY, ITEM_NM VARCHAR(100), TYPE_CODE VARCHAR(50), ITEM_IMG VARCHAR(200), PROP_SETTING VARCHAR,
  FIELD_SETTING VARCHAR, ITEM_DESC VARCHAR(2000), DATA_FLAG NUMBER DEFAULT 1);
CREATE TABLE IF NOT EXISTS SYS_EXH_TAB (
  TAB_ID NUMBER PRIMARY KEY, TAB_NAME VARCHAR(100), TAB_COMMENT VARCHAR(500), DOMAIN_ID VARCHAR(50), SEQ_NO NUMBER,
  DATA_FLAG NUMBER DEFAULT 1);
CREATE TABLE IF NOT EXISTS SYS_EXH_TAB_FIELDS (
  TAB_ID NUMBER, COL_NAME VARCHAR(100), COL_COMMENT VARCHAR(500), DATA_TYPE VARCHAR(50), SEQ_NO NUMBER,
  PRIMARY KEY (TAB_ID, COL_NAME));
-- 统计报表：展示取其SHOW_SQL为数据源，报表设计(jalladex)写入其余各列
CREATE TABLE IF NOT EXISTS INDEX_REPORT (
  REPORT_ID NUMBER PRIMARY KEY, REPORT_NAME VARCHAR(200), SHOW_SQL VARCHAR, FIELD_COMMENT VARCHAR, REPORT_SETTING VARCHAR,
  REPORT_HTML VARCHAR, REPOR_DATA_SET VARCHAR, DATA_CONDS VARCHAR, CREATED_DT VARCHAR(30), REPORT_TYPE NUMBER,
  USER_ID NUMBER, DEPT_NAME VARCHAR(200));

-- 元素类型：fieldData 读 FIELD_SETTING(拼为"[...]")，eleNote 读 ITEM_DESC
MERGE INTO EXH_ELE_ITEM (ITEM_ID, ITEM_NM, TYPE_CODE, FIELD_SETTING, ITEM_DESC, DATA_FLAG) KEY (ITEM_ID) VALUES
 (1, '柱状图', 'column', '{"coords":"x","name":"分类"},{"coords":"y","name":"数值"},{"coords":"g","name":"分组"}', '柱状图：x为分类字段，y为一个或多个数值字段，g可选分组', 1),
 (2, '折线图', 'line', '{"coords":"x","name":"分类"},{"coords":"y","name":"数值"},{"coords":"g","name":"分组"}', '折线图：x为分类字段，y为数值字段', 1),
 (3, '柱线图', 'columnLine', '{"coords":"x","name":"分类"},{"coords":"y","name":"柱"},{"coords":"l","name":"线"}', '柱线组合图：y画柱，l画线', 1),
 (4, '饼图', 'pie', '{"coords":"x","name":"分类"},{"coords":"y","name":"数值"}', '饼图：x为分类，y为占比数值', 1),
 (5, '环形图', 'pieDonut', '{"coords":"x","name":"内环"},{"coords":"z","name":"外环"},{"coords":"y","name":"数值"}', '环形图：内环x、外环z、数值y', 1),
 (6, '雷达图', 'polar', '{"coords":"x","name":"维度"},{"coords":"y","name":"数值"}', '雷达图：x为各轴，y为数值', 1),
 (7, '气泡图', 'bubble', '{"coords":"x","name":"X值"},{"coords":"y","name":"Y值"},{"coords":"z","name":"大小"}', '气泡图：x、y定位，z为气泡大小', 1),
 (8, '预测图', 'pred', '{"coords":"x","name":"时间"},{"coords":"y","name":"数值"}', '预测图：按时间序列预测后续值', 1),
 (9, '交叉表', 'crosstab', '{"coords":"x","name":"行"},{"coords":"g","name":"列"},{"coords":"y","name":"数值"}', '交叉表：x为行，g为列，y为交叉值', 1),
 (10, '明细表', 'table', '{"name":"字段"}', '明细表：按字段分页显示，可设合计与计算列', 1),
 (11, '指标牌', 'idx', '{"coords":"x","name":"时间"},{"coords":"y","name":"指标"},{"coords":"z","name":"衍生"}', '指标牌：显示指标值与同比、环比增减率', 1);

-- 2：表的字段(名称、注释、类型)，参数为大写表名 (ShowManage.getTablesFeildsJson)
MERGE INTO SYS_SQL_MANAGE (SQL_ID, SQL1, ENCODE) KEY (SQL_ID) VALUES (2,
 'SELECT COLUMN_NAME COL_NAME, REMARKS COL_COMMENT, TYPE_NAME DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA=''PUBLIC'' AND TABLE_NAME=? ORDER BY ORDINAL_POSITION', 0);
-- 6001：库中的表，首列表名、次列注释 (garredor ExhTabDao.eleItem 读 tablecd/tablenm；calsario StatisDao 取前两列为键值)
MERGE INTO SYS_SQL_MANAGE (SQL_ID, SQL1, ENCODE) KEY (SQL_ID) VALUES (6001,
 'SELECT TABLE_NAME TABLECD, REMARKS TABLENM FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA=''PUBLIC'' ORDER BY TABLE_NAME', 0);
-- 6002：一个表的字段，参数为表名，首列字段名、次列注释、再次类型 (garredor ExhTabDao 读 col_cd/col_nm/col_type；calsario StatisDao 取前两列为键值)
MERGE INTO SYS_SQL_MANAGE (SQL_ID, SQL1, ENCODE) KEY (SQL_ID) VALUES (6002,
 'SELECT COLUMN_NAME COL_CD, REMARKS COL_NM, TYPE_NAME COL_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA=''PUBLIC'' AND TABLE_NAME=UPPER(?) ORDER BY ORDINAL_POSITION', 0);
