/*
 * A test DAO on AbstractDao whose methods run SQL templates by id: DROP, CREATE, INSERT and
 * SELECT, plus the ids "selectAll" and "sleep". Parameters are handed in as a ParameterContext
 * built from a bean, a list of beans, or a name and value. create drops the table before creating
 * it, so calling it again resets the data.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.jdbc.spring.GeneratedKeyHandler;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;

import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * DAO of the table test_item; its SQL files are in src/test/resources under itemTestDao/.
 */
public class ItemTestDao extends AbstractDao {

	public void create() {
		update(DROP, getParameterContext());
		update(CREATE, getParameterContext());
	}

	public void drop() {
		update(DROP, getParameterContext());
	}

	/**
	 * Returns the update count, and each generated key reported to keyHandler is appended to keys.
	 */
	public int insert(Item item, List<Object> keys) {
		return update(INSERT, keyHandler(keys), getParameterContext(item));
	}

	/**
	 * Runs the INSERT template for every item as one batch; the test expects the total count, 3
	 * for three items.
	 */
	public int insertAll(List<Item> items, List<Object> keys) {
		return batchUpdate(INSERT, keyHandler(keys), getParameterContexts(items));
	}

	public List<Item> select(ParameterContext context) {
		return query(SELECT, Item.class, context);
	}

	public <T> List<T> selectAll(RowMapper<T> rowMapper) {
		return query("selectAll", rowMapper);
	}

	public Integer sleep(int seconds) {
		return queryForObject("sleep", Integer.class, getParameterContext("seconds", seconds));
	}

	/**
	 * Ignores the name and number arguments and collects only the key, in the order the handler is
	 * called.
	 */
	private GeneratedKeyHandler keyHandler(List<Object> keys) {
		return (name, key, number) -> keys.add(key);
	}

	/**
	 * Row bean for test_item; id comes from the database, and price may be null.
	 */
	public static class Item {
		private Long id;
		private String itemName;
		private Integer price;

		public Item() {
		}

		public Item(String itemName, Integer price) {
			this.itemName = itemName;
			this.price = price;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public Integer getPrice() {
			return price;
		}

		public void setPrice(Integer price) {
			this.price = price;
		}
	}
}
