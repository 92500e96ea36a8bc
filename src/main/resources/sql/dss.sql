-- 数据库脚本入口：系统表与业务表同在 SysDB/DSSDB (H2, MODE=Oracle)
RUNSCRIPT FROM 'classpath:/sql/sys.sql';
RUNSCRIPT FROM 'classpath:/sql/admin.sql';
RUNSCRIPT FROM 'classpath:/sql/task.sql';
RUNSCRIPT FROM 'classpath:/sql/upload.sql';
RUNSCRIPT FROM 'classpath:/sql/workflow.sql';
RUNSCRIPT FROM 'classpath:/sql/report_define.sql';
RUNSCRIPT FROM 'classpath:/sql/report_data.sql';
RUNSCRIPT FROM 'classpath:/sql/summary.sql';
RUNSCRIPT FROM 'classpath:/sql/exhibition.sql';
RUNSCRIPT FROM 'classpath:/sql/index.sql';
RUNSCRIPT FROM 'classpath:/sql/renvemex.sql';
RUNSCRIPT FROM 'classpath:/sql/jalnedor.sql';
RUNSCRIPT FROM 'classpath:/sql/modules.sql';
RUNSCRIPT FROM 'classpath:/sql/collectors.sql';
RUNSCRIPT FROM 'classpath:/sql/batch.sql';
RUNSCRIPT FROM 'classpath:/sql/library.sql';
