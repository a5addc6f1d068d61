/*
 * Spring GenericFilterBean form of the request filter, with the same per-request flow as the plain
 * servlet filter. doFilter resets thread-local state and fills ThreadContext from the request. It
 * then runs the FilterContextHandler list and calls the chain unless a handler failure is judged
 * fatal. The finally block stores status and elapsed time, calls beforeContextRelease and then
 * clears everything. The class also supplies the static decode used for the URI, query and path,
 * which the servlet version calls as well.
 */
package com.velralio.nsp.common.web.filter;

import ch.qos.logback.classic.LoggerContext;

import com.velralio.nsp.common.log.LoggerManager;
import com.velralio.nsp.common.log.logger.ErrorNoticeLogger;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.context.ThreadContext;
import com.velralio.nsp.common.util.thread.BasicThreadLocalHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.GenericFilterBean;

public class CommonSpringFilter extends GenericFilterBean {

	/** ログ出力用 */
	protected static final Logger applicationLogger = LoggerFactory
			.getLogger(CommonSpringFilter.class);
	private static final ErrorNoticeLogger errorNoticeLogger = LoggerManager
			.getErrorNoticeLogger();

	private List<FilterContextHandler> filterContextHandlers = null;

	/**
	 * One flag per thread, shared by all instances; it is set only when a handler fails and the
	 * failure hook says stop, and it is removed after every request.
	 */
	private static final ThreadLocal<Boolean> stopProcessing = new ThreadLocal<Boolean>();

	/**
	 * Description : <br>
	 * Logback の LoggerContext を停止する
	 */
	@Override
	public void destroy() {
		// Logback の LoggerContext を停止する
		LoggerContext lc =
				(LoggerContext) LoggerFactory
						.getILoggerFactory();
		// Stops the Logback context that all loggers share, so logging ends for the whole
		// application when this filter is destroyed; the cast needs Logback as the SLF4J binding.
		lc.stop();
	}

	/**
	 * Description : <br>
	 * 各リクエスト、レスポンスオブジェクトにアクセスすることや リクエスト関連情報のスレッドセーブな保持が必要なため
	 * リクエスト時とレスポンス時に処理を実行するアーキテクチャのフィルターとする
	 *
	 * @param request
	 *            ServletRequest クライアントからのリクエスト
	 * @param response
	 *            ServletResponse クライアントへのレスポンス
	 * @param filterChain
	 *            FilterChain 次のフィルターを実行するためのオブジェクト
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException,
			ServletException {
		// リクエストオブジェクトとして利用できる様にキャストする
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// ThreadLocal をフィルター先頭のリクエストごとに初期化
		initThreadLocal();

		// ThreadLocalHandlerに各リクエスト、レスポンスオブジェクトを設定
		ThreadContext.setObject(HttpServletRequest.class, request);
		ThreadContext.setObject(HttpServletResponse.class, response);
		// start time setting
		long start = System.currentTimeMillis();
		// setContext sits inside the try, so if decode throws on a malformed escape such as "%zz",
		// cleanup in the finally block still happens.
		try {
			setContext(httpRequest, httpResponse);
			executeContextHandlers(start, httpRequest, httpResponse);
			if (Boolean.TRUE.equals(stopProcessing.get())) {
				// The chain is not called; the response is left as the handlers or the failure
				// hook made it.
				return;
			}
			// 次のフィルターを処理
			executeDoFilterChain(httpRequest, httpResponse, filterChain);
		} finally {
			setHttpStatusToThreadLocal(httpResponse);
			// end time setting & proc time culc
			long end = System.currentTimeMillis();
			ThreadContext.setProcessTime(end - start);
			// Overrides can still read ThreadContext here, because clearing comes next.
			beforeContextRelease();
			// ThreadLocal を クリア
			clearThreadLocal();
			stopProcessing.remove();
		}
	}

	@SuppressWarnings("deprecation")
	protected void executeContextHandlers(long start, HttpServletRequest request,
			HttpServletResponse response) {
		// A null list, the default, skips pre-processing entirely.
		if (filterContextHandlers != null) {
			try {
				// 前処理
				for (FilterContextHandler filterContextHandler : filterContextHandlers) {
					// The first RuntimeException ends the loop, so the handlers after it are
					// skipped for this request.
					filterContextHandler.handle(request);
				}
			} catch (RuntimeException e) {
				applicationLogger.error(e.getClass()
						.getName(), e);
				// エラー通知用ロガーに記録する
				errorNoticeLogger.error(e);
				// start time setting & proc time culc
				long end = System.currentTimeMillis();
				// Interim time up to the failure; the finally block in doFilter replaces it with
				// the full duration.
				ThreadContext.setProcessTime(end - start);

				// The default hook returns true, so processing continues to the chain; only an
				// override returning false sets the stop flag.
				if (!handleFilterContextException(request, response, e)) {
					// FilterContextException の処理継続可否を判定します
					stopProcessing.set(Boolean.TRUE);
					return;
				}
				// 処理継続可否がtrueの場合は、Filterのdispatchまでそのまま処理を継続します
			}
		}
	}

	/**
	 * @param httpResponse
	 *            doFilter処理の情報を記録
	 */
	protected void setHttpStatusToThreadLocal(HttpServletResponse httpResponse) {
		// The status comes from the response's "status" property via SimpleBeanUtils. A value such
		// as 404 becomes "404", a client abort records ThreadContext's abort status instead, and
		// null is stored when there is no status.
		Integer httpStatus = getStatus(httpResponse);
		if (httpStatus != null) {
			if (ThreadContext.isClientAbort()) {
				ThreadContext.setHttpStatus(ThreadContext.getClientAbortStatus());
			} else {
				ThreadContext.setHttpStatus("" + httpStatus);
			}
		} else {
			ThreadContext.setHttpStatus(null);
		}
	}

	/**
	 * ThreadLocalのスレッド毎の初期化処理
	 * 項目拡張する場合は本メソッドをオーバーライドする (super.initThreadLocalの呼び出しは不要)
	 */
	protected void initThreadLocal() {
		BasicThreadLocalHandler.getInstance().initThreadLocal();
	}

	/**
	 * ThreadLocalのスレッド毎のクリア処理
	 * 項目拡張する場合は本メソッドをオーバーライドする (super.clearThreadLocalの呼び出しは不要)
	 */
	protected void clearThreadLocal() {
		BasicThreadLocalHandler.getInstance().clearThreadLocal();
	}

	/**
	 * フィルターチェーン処理
	 *
	 * @param request
	 *            ServletRequest クライアントからのリクエスト
	 * @param response
	 *            ServletResponse クライアントからのレスポンス
	 * @throws IOException
	 * @throws ServletException
	 */
	protected void executeDoFilterChain(HttpServletRequest request,
			HttpServletResponse response, FilterChain filterChain) throws IOException,
			ServletException {

		// 次のフィルター処理
		filterChain.doFilter(request, response);


	}

	/**
	 * Description : <br>
	 * 処理後のHttpResponseからHttpStatusを取得する <br>
	 * ＊＊＊＊＊＊＊＊＊＊＊＊＊重要＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ <br>
	 * このメソッドを利用してHttpStatusを取得する場合、彩航コンポーネントの保証範囲外です <br>
	 * ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ <br>
	 *
	 * @param response
	 * @return Integer HttpStatus
	 */
	protected Integer getStatus(HttpServletResponse response) {
		Integer val = (Integer) SimpleBeanUtils.getValue(response, "status");
		return val;
	}

	/**
	 * Description : <br>
	 * ThreadContextに対してコンテキスト情報をセットする。Filer処理として全てのリクエストに対して実行し、全スレッドで利用できるものとする。
	 *
	 * @param request
	 *            HttpServletRequest クライアントからのリクエスト
	 * @param response
	 *            HttpServletResponse クライアントからのレスポンス
	 */
	protected void setContext(HttpServletRequest request, HttpServletResponse response) {
		// リクエストのメソッドタイプ
		ThreadContext.setRequestMethod(request.getMethod());
		// リクエストの標準化済みURI
		ThreadContext.setRequestURI(decode(request.getRequestURI()));
		ThreadContext.setRequestQuery(decode(request.getQueryString()));
		// リクエストのコンテキストパス
		ThreadContext.setContextPath(request.getContextPath());
		// リクエストのパス情報
		ThreadContext.setPathInfo(decode(request.getRequestURI()
				.substring(request.getContextPath()
						.length())));
		// リクエストヘッダのユーザーエージェント情報
		ThreadContext.setUserAgent(request.getHeader("User-Agent"));
		// リクエストヘッダの認証情報
		ThreadContext.setAuthorization(request.getHeader("Authorization"));
		// リクエストヘッダのホスト名、プロトコル
		ThreadContext.setXFowardedHost(request.getHeader("X-Forwarded-Host"));
		ThreadContext.setXFowardedProto(request.getHeader("X-Forwarded-Proto"));

		// リクエストヘッダのコンテントタイプ
		ThreadContext.setContentType(request.getHeader("content-type"));
		// リクエストヘッダのAccept-language
		ThreadContext.setAcceptLanguage(request.getHeader("Accept-Language"));

		// リクエストのLocale（Webの場合はAccept-Languageヘッダーから判断する）
		if (request.getLocale() != null
				&& !CommonUtils.isEmpty(ThreadContext.getAcceptLanguage())) {
			Locale locale = request.getLocale();
			ThreadContext.setObject(locale);
		}

		// コンテキストの拡張が必要な場合はこのメソッド内に追加
	}


	/**
	 * Decodes percent escapes as UTF-8 and, as URLDecoder does, turns "+" into a space: "a%20b"
	 * and "a+b" both become "a b", and null gives null. The checked encoding exception is rethrown
	 * unchecked, since UTF-8 is a charset every JVM supports.
	 */
	protected static String decode(String value) {
		if (value == null) {
			return null;
		}
		String decodeValue = null;
		try {
			decodeValue = URLDecoder.decode(value, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return decodeValue;
	}

	/**
	 * コンテキンスト解放前に拡張処理を行う場合にオーバーライドする。
	 *
	 */
	protected void beforeContextRelease() {
	}

	/**
	 * フィルターコンテキスト処理で例外発生時の処理を行います。
	 *
	 * @param httpRequest
	 *            リクエスト情報
	 * @param httpResponse
	 *            レスポンス情報
	 * @param e
	 *            発生した例外
	 *
	 * @return boolean 処理継続可否
	 */

	protected boolean handleFilterContextException(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, RuntimeException e) {
		// Returning true lets handler failures pass without blocking the request unless a subclass
		// decides otherwise.
		return true;
	}

	/**
	 * FilterContextHandler を設定します。
	 *
	 * @param filterContextHandlers
	 *            FilterContextHandler のリスト
	 */

	public void setFilterContextHandlers(List<FilterContextHandler> filterContextHandlers) {
		// The list order is the order in which the handlers run.
		this.filterContextHandlers = filterContextHandlers;
	}

}
