/*
 * Serves a page of employee rows by building a SqlPageableImpl over a fixed query on the injected
 * data source and calling reload before returning it.
 */
package com.cydetro.platform.example;

import com.cydetro.platform.core.Pageable;
import com.cydetro.platform.core.dao.db.SqlPageableImpl;

import javax.sql.DataSource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 员工查询，供GetSpringMappingFilter查找其映射，也由ExampleServer的*.talent servlet调用
 */
@Controller
@RequestMapping("/emp")
public class EmpController {

	private DataSource dataSource;

	public EmpController(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@RequestMapping("/list")
	public Pageable list(int pageIndex, int pageSize) {
		// The query orders by id, so pages split the rows in a stable order.
		Pageable pageable = new SqlPageableImpl("select id, name, salary from emp order by id", null, pageIndex, pageSize, dataSource, null);
		pageable.reload();
		return pageable;
	}
}
