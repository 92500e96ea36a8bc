-- 数据库脚本入口：系统表与业务表同在 SysDB/DSSDB (H2, MODE=Oracle)
RUNSCRIPT FROM 'classpath:/sql/sys.sql';
