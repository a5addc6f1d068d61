/*
 * Turns comma-separated column and group expressions from an aggregation API into SQL fragments:
 * plain names go through camelToSnakeCase, parentheses are allowed only after the listed
 * functions, and aliases are wrapped in configurable quote strings. Input first passes character
 * and comment checks; splitNames then rejoins comma pieces so that function arguments containing
 * commas stay together, and convertColumn and convertColumnWord rebuild each expression token by
 * token. Every rejection goes through handleInvalidParamsException, which subclasses may override.
 */
package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.StringUtil;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 集計機能のSQL変換
 *
 */
public class StatsSqlHelper {

	public StatsSqlHelper() {
	}

	/**
	 * A null prefix or suffix makes getSqlColumnNames leave that side of each alias unquoted.
	 */
	public StatsSqlHelper(String quotePrefix, String quoteSuffix) {
		this.quotePrefix = quotePrefix;
		this.quoteSuffix = quoteSuffix;
	}

	private String quotePrefix = "`";
	private String quoteSuffix = "`";

	public String getQuotePrefix() {
		return quotePrefix;
	}

	public String getQuoteSuffix() {
		return quoteSuffix;
	}

	/**
	 * 集計機能のAPIで使用するCOLUMNをSQLに変換する
	 *
	 * @param column
	 * @param columnAlias
	 * @return SQL句
	 */
	public String getSqlColumnNames(String column, String columnAlias) {
		column = CommonUtils.trim(column);
		columnAlias = CommonUtils.trim(columnAlias);
		if ( CommonUtils.isEmpty(CommonUtils.trim(column)) ) {
			// column指定がない場合のみ "*" でセレクト
			return "*";
		}
		// The column text allows spaces and * but not ; ` or \, while the alias check below also
		// rejects whitespace, * and ?.
		checkColumn(column);
		checkSimple("columnAlias", columnAlias);
		// Columns and aliases pair up by position: a column beyond the alias count gets no AS, and
		// extra aliases are ignored.
		List<String> cols = splitNames("column", column);
		List<String> aliases = splitNames("columnAlias", columnAlias);
		if ( cols.size() == 0 ) {
			return "*";
		}

		StringBuilder builder = new StringBuilder();
		for ( int i = 0 ; i < cols.size() ; i++ ) {
			String col = cols.get(i);
			try {
				// Any IllegalArgumentException from conversion (whitespace in a plain name, an
				// unlisted function, text after the closing parenthesis) becomes an
				// invalid-parameter error for the whole column string.
				builder.append(convertColumn(col));

			} catch(IllegalArgumentException e) {
				// 不正キーワードを検出した場合
				throw handleInvalidParamsException("column", column);
			}
			if ( i < aliases.size() ) {
				builder.append(" AS ");
				if(getQuotePrefix() != null)
					builder.append(getQuotePrefix());
				String alias = aliases.get(i);
				builder.append(alias);
				if(getQuoteSuffix() != null)
					builder.append(getQuoteSuffix());
			}
			builder.append(",");
		}

		// Drops the comma appended after the last column.
		return builder.substring(0, builder.length() - 1);
	}

	/**
	 * 不正なキーワードが指定された場合のエラーハンドラ
	 *
	 * @param key 項目名
	 * @param value チェックした値
	 * @return 例外は送出済みのため戻り値を使う必要なし
	 */
	protected RuntimeException handleInvalidParamsException(String key, Object value) {
		// Each caller writes "throw handleInvalidParamsException(...)", so an override may throw
		// or return an exception and the caller throws it either way.
		throw new RuntimeException();
	}

	/**
	 * 集計機能の対象カラムから集計対象のリストを作成する
	 *
	 * @param group
	 * @return
	 */
	public String[] splitGroup(String group) {
		group = CommonUtils.trim(group);
		if (CommonUtils.isEmpty(group)) {
			return new String[0];
		}

		// Unlike getGroupBy, the names are validated but returned as written, without snake-case
		// conversion.
		checkColumn("group", group);
		List<String> cols = splitNames("group", group);
		return cols.toArray(new String[0]);
	}


	/**
	 * 集計機能の集計対象のカラムからGROUP BY句を作成し、カラム名をスネークケースに変換する
	 *
	 * @param group
	 * @return
	 */
	public String getGroupBy(String group) {
		// Returns null for blank input, an empty string when no piece remains, and otherwise a
		// clause with a trailing space, such as "GROUP BY a,b ".
		group = CommonUtils.trim(group);
		if ( CommonUtils.isEmpty(group) ) {
			return null;
		}
		String[] groupSplits = null;
		if ( CommonUtils.isEmpty(group) == false ) {
			groupSplits = split(group, "\\s*,\\s*");
			checkColumn("group", group);
			// Validation uses splitNames and convertColumn, but the clause below is built from a
			// plain comma split, with each piece passed through convertWord only.
			for ( String item : splitNames("group", group) ) {
				try {
					convertColumn(item);
				} catch (IllegalArgumentException e) {
					throw handleInvalidParamsException("group", group);
				}
			}
			StringBuilder builder = new StringBuilder();
			for ( int index = 0; index < groupSplits.length ; index++ ) {
				String gr = groupSplits[index];
				gr = convertWord(gr);
				if ( CommonUtils.isEmpty(gr) == false ) {
					builder.append(gr);
					builder.append(",");
				}

			}
			if ( builder.length() == 0 ) {
				return "";
			}
			return "GROUP BY "+ builder.substring(0, builder.length() -1).toString() + " ";
		}
		return "";
	}


	/**
	 * Without parentheses the column must be a single word; with them the expression is handed to
	 * the function parser.
	 */
	private String convertColumn(String column) {
		if ( column.contains("(") == false ) {
			if ( WHITESPACE_PATTERN.matcher(column).find() ) {
				throw new IllegalArgumentException(column);
			}
			return StringUtil.camelToSnakeCase(column);
		}

		return convertColumnInternal(column);
	}

	private String convertColumnInternal(String column) {
		StringBuilder builder = new StringBuilder();
		// The parenthesised part runs from the first '(' to the last ')', so "max(a) x" leaves ")
		// x" as the tail and is rejected below.
		String[] splits = extractParentheses(column);
		String word = splits[0];
		// The prefix still holds its "(", which checkFunctionName strips before the lookup.
		checkFunctionName(word); // 対応しているFunctionが存在するか確認
		builder.append(word);
		builder.append(convertColumnWord(splits[1]));
		if ( ")".equals(splits[2]) == false ) {
			throw new IllegalArgumentException(column);
		}
		builder.append(splits[2]);
		return builder.toString();
	}

	/**
	 * Spaces and commas end a word and are copied through, a word followed by '(' must be a listed
	 * function, and quoted text is copied verbatim; every other word goes through convertWord.
	 */
	private String convertColumnWord(String column) {
		StringBuilder result = new StringBuilder();
		int i = 0;
		StringBuilder builder = new StringBuilder();
		while ( i < column.length() ) {
			char c = column.charAt(i);
			if (  c == ' ' || c == ',' ) {
				// 区切り記号の場合
				if ( builder.length() > 0 ) {
					String word = builder.toString();
					result.append(convertWord(word));
					builder = new StringBuilder();
				}
				result.append(c);
				i++;

			} else if ( c == '(' ) {
				// Functionの場合
				String word = builder.toString();
				// The argument text ends at the first following ')', and that text is converted
				// recursively.
				int pos = column.indexOf(')', i);
				String mid = column.substring(i + 1, pos);
				checkFunctionName(word); // 対応しているFunctionが存在するか確認
				result.append(word);
				result.append(c);
				result.append(convertColumnWord(mid));
				result.append(')');
				builder = new StringBuilder();
				i = pos + 1;

			} else if ( c == '\'' ) {
				// シングルクォーテーション区切りの場合はそのまま
				String word = builder.toString();
				int pos = column.indexOf('\'', i + 1);
				// An opening quote without a closing one rejects the expression.
				if ( pos < 0 ) {
					throw new IllegalArgumentException(column);
				}
				String mid = column.substring(i + 1, pos);
				// The word gathered before the quote is appended without conversion.
				result.append(word);
				result.append(c);
				result.append(mid);
				result.append(c);
				builder = new StringBuilder();
				i = pos + 1;

			} else {
				builder.append(c);
				i++;
			}
		}

		// The last word has no trailing delimiter, so it is converted here.
		if ( builder.length() > 0 ) {
			String word = builder.toString();
			result.append(convertWord(word));
		}

		return result.toString();
	}

	/**
	 * FUNCTIONS lists the names allowed before '('; SYSTEM_WORDS lists keywords that convertWord
	 * leaves untouched.
	 */
	private static final Set<String> FUNCTIONS = CommonUtils.set();
	private static final Set<String> SYSTEM_WORDS = CommonUtils.upperSet();

	static {
		// 対応済みのMySQL関数
		FUNCTIONS.add("MAX");
		FUNCTIONS.add("MIN");
		FUNCTIONS.add("COUNT");
		FUNCTIONS.add("SUM");
		FUNCTIONS.add("AVG");
		FUNCTIONS.add("DATE_FORMAT");

		// 関数として使われるシステムワード
		SYSTEM_WORDS.add("DISTINCT");
		SYSTEM_WORDS.add("CASE");
		SYSTEM_WORDS.add("WHEN");
		SYSTEM_WORDS.add("THEN");
		SYSTEM_WORDS.add("ELSE");
		SYSTEM_WORDS.add("END");
		SYSTEM_WORDS.add("INTERVAL");

	}

	protected void checkFunctionName(String functionName) {
		// extractParentheses leaves the '(' on the function name, e.g. "count(" is checked as
		// "COUNT".
		if ( functionName.endsWith("(") ) {
			functionName = functionName.substring(0, functionName.length() - 1);
		}
		functionName = functionName.trim().toUpperCase();
		if ( FUNCTIONS.contains(functionName) == false ) {
			throw new IllegalArgumentException("Invalid Function.[" + functionName + "]");
		}
	}

	/**
	 * 単語をスネークケースに変換する。システムワードとシングルクォーテーション区切りはそのまま返す
	 *
	 * @param word
	 * @return
	 */
	protected String convertWord(String word) {
		// System Wordsの場合変換しない
		if ( SYSTEM_WORDS.contains(word) ) {
			return word;
		}
		// シングルクォーテーション区切りは変換しない
		if ( word.startsWith("'") && word.endsWith("'") ) {
			return word;
		}
		return StringUtil.camelToSnakeCase(word);
	}

	private String[] extractParentheses(String column) {
		int start = column.indexOf('(');
		int end = column.lastIndexOf(')');
		String[] result = new String[3];
		// Splits "max(a)" into "max(", "a" and ")"; the caller only reaches here when a '(' is
		// present.
		result[0] = column.substring(0, start + 1);
		result[1] = column.substring(start + 1, end);
		result[2] = column.substring(end);
		return result;
	}

	/**
	 * エイリアスに含まれてはいけない文字をチェック<br>
	 * protected or public のメソッドはカスタマイズ可
	 * @param text
	 * @return true: 入力OK
	 */
	protected boolean checkAliasChar(String text) {
		// A null alias list passes, since getSqlColumnNames may be called with no alias.
		if (text == null) {
			return true;
		}
		Matcher m = CHECK_ALIAS_CHAR_PATTERN.matcher(text);
		if (m.find()) { return false; } else { return true; }
	}

	private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");

	/**
	 * Column text must not contain a semicolon, backtick or backslash.
	 */
	private final Pattern CHECK_COLUMN_CHAR_PATTERN = Pattern.compile("[;`\\\\]");
	/**
	 * Alias text additionally must not contain whitespace, * or ?.
	 */
	private static final Pattern CHECK_ALIAS_CHAR_PATTERN = Pattern
			.compile("[\\s;`*?\\\\]");

	/**
	 * カラムに含まれてはいけない文字をチェック
	 * @param text
	 * @return true: 入力OK
	 */
	protected boolean checkColumnChar(String text) {
		if (text == null) {
			return true;
		}
		Matcher m = CHECK_COLUMN_CHAR_PATTERN.matcher(text);
		if (m.find()) { return false; } else { return true; }
	}

	/**
	 * 特殊記号をチェック
	 * @param name
	 * @param text
	 */
	private void checkSimple(String name, String text) {
		try {
			// Rejects forbidden characters first, then comment markers; both failures end in
			// handleInvalidParamsException.
			if (!checkAliasChar(text)) {
				throw handleInvalidParamsException(name, text);
			}

			// 無害化チェック
			checkComment(text);

		} catch (IllegalArgumentException e) {
			throw handleInvalidParamsException(name, text);
		}
	}

	/**
	 * カラムの特殊記号や条件などをチェック
	 * @param text name　項目名
	 */
	private void checkColumn(String text) {
		checkColumn("column", text);
	}

	/**
	 * カラムの特殊記号や条件などをチェック
	 * @param text name　項目名
	 */
	private void checkColumn(String name, String text) {
		try {
			if (!checkColumnChar(text)) {
				throw handleInvalidParamsException(name, text);
			}

			// 無害化チェック
			checkComment(text);

		} catch (IllegalArgumentException e) {
			throw handleInvalidParamsException(name, text);
		}
	}

	/**
	 * コメントが含まれているかチェック
	 * @param text チェックする文字列
	 */
	protected void checkComment(String text) {
		if(CommonUtils.isEmpty(text)) {
			return;
		}

		if ( text.contains("--") || text.contains("#") || text.contains("/*") ) {
			throw new IllegalArgumentException(text);
		}
	}

	/**
	 * 項目名をコンマで区切る
	 *
	 * @param name
	 * @param text
	 * @return
	 */
	private List<String> splitNames(String name, String text) {
		// For example "max(a,b),c" splits into "max(a", "b)" and "c"; "max(a" opens one
		// parenthesis, so "b)" is appended until the count returns to zero, giving "max(a,b)" and
		// "c".
		String[] array = split(text, "\\s*,\\s*");
		List<String> result = CommonUtils.list();

		int i = 0;
		while ( i < array.length ) {
			String split = array[i++]; // split項目
			int count = countParentheses(name, text, split);
			if ( count == 0 ) {
				// ()を使っていない場合
				result.add(split);
				continue;

			} else if ( count <= 0 ) {
				// 閉じカッコが不正
				throw handleInvalidParamsException(name, text);
			}

			// メソッド処理を行う場合、()の閉じカッコが一致するまで次のSplitを処理
			StringBuilder builder = new StringBuilder(split);
			while ( i < array.length ) {
				split = array[i++]; // split項目
				builder.append(",").append(split);
				int countEnd = countParentheses(name, text, split);
				count += countEnd;
				if ( count == 0 ) {
					// 開きカッコと閉じカッコが一致
					result.add(builder.toString());
					break;
				}
			}

			// The pieces ran out before every parenthesis was closed.
			if ( count != 0 ) {
				// 閉じカッコが不正
				throw handleInvalidParamsException(name, text);
			}
		}

		return result;
	}

	/**
	 * 丸カッコの数を確認
	 * @param name
	 * @param text
	 * @param value
	 * @return
	 */
	private int countParentheses(String name, String text, String value) {
		// Net count of '(' minus ')', with no regard for order or quotes, so "a)(" counts as zero;
		// the name and text parameters are not used.
		int count = 0;

		for ( int i = 0 ;i < value.length() ; i++ ) {
			if ( value.charAt(i) == '(' ) {
				count++;

			} else if ( value.charAt(i) == ')' ) {
				count--;
			}
		}

		return count;
	}

	/**
	 * 正規表現に一致する文字を分割する
	 * @param text 分割する文字列
	 * @param regex 正規表現
	 * @return 分割文字列配列
	 */
	private String[] split(String text, String regex) {
		if(CommonUtils.isEmpty(text)) {
			return new String[0];
		}
		// String.split drops trailing empty strings but keeps leading ones, so "a,b," gives two
		// items while ",a" gives an empty first item.
		return text.split(regex);
	}
}
