/*
 * After base parsing succeeds, passes the stored JSON object to every registered Table. Tables
 * must be added with addTable before parse runs, since parse only walks the tables already in the
 * list.
 */
package cn.com.galvevio.sports_sony.parser;

import cn.com.galvevio.sports_sony.model.table.Table;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class BasicTableParser extends BasicParser{

	protected List<Table> tables = new ArrayList<Table>();
	/**
	 * Hides the base field of the same name; both overridden accessors use this one.
	 */
	protected HttpUriRequest httpUriRequest;
	
	
	@Override
	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	@Override
	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}

	public List<Table> getTables() {
		return tables;
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	@Override
	public void parse(String result) {
		super.parse(result);
		if(!tables.isEmpty() && getCode() == Success) {
			for(Table table : tables) {
				table.setJSONObject(getObj());
			}
		}
	}
}
