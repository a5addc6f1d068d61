package com.velralio.nsp.io.util;

import com.velralio.nsp.io.util.exception.CommonException;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.HttpConnectionClientConfig;
import com.velralio.nsp.io.util.http.error.DefaultHttpErrorCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * ファイル操作に関するユーティリティクラス
 *
 */
public class FileUtil {
	/** ダウンロードファイルの最大サイズ（バイト） */
	private static final int MAX_DOWNLOAD_FIELSIZE = HttpConnectionClientConfig.DEFAULT_HTTP_CONF
			.getMaxDownloadFileSize();

	/**
	 * パス分割文字
	 * 
	 */
	private static final String PATH_SEPARATOR = "/";

	/**
	 * デフォルトコンストラクター ユーティリティクラスのため、コンストラクターは非公開
	 */
	private FileUtil() {
	}

	/**
	 * 一時ファイルを生成する。
	 * 
	 * @return 一時ファイル
	 */
	public static File createTempFile() {
		return createTempFile((String) null);
	}

	/**
	 * 一時ファイルを生成する
	 * 
	 * @param filename
	 *            ファイル名
	 * @return ファイル名で作られた一時ファイル
	 */
	public static File createTempFile(String filename) {
		try {
			String ext = StringUtils.isNotEmpty(filename) ? getDotExt(filename)
					: null;

			// A UUID prefix keeps names distinct. A null suffix makes File.createTempFile use
			// ".tmp", and "" gives no extension. "report.pdf" yields a name ending in ".pdf".
			return File.createTempFile(UUID.randomUUID().toString(), ext);
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * ファイルの内容は文字列に変換する、デフォルトは UTF-8で変換する。
	 * 
	 * @param path
	 *            ファイルパス
	 * @return ファイルの文字列
	 */
	public static String fileToStr(String path) {
		return fileToStr(path, CharSetConstants.UTF_8);
	}

	/**
	 * ファイルの内容は文字列変換する。
	 * 
	 * @param path
	 *            ファイルパス
	 * @param charSet
	 *            文字コードセット
	 * @return ファイルの文字列
	 */
	public static String fileToStr(String path, String charSet) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), charSet);
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * ファイル名の最後の「.」より前の部分を取得する
	 * 
	 * @param filename
	 *            ファイル名
	 * @return 「.」より前の部分 filenameの最後の「.」より前の部分
	 */
	public static String getBase(String filename) {
		if (null == filename) {
			return null;
		}

		int point = filename.lastIndexOf(".");

		if (-1 != point) {
			// A trailing dot keeps the whole name: "a." returns "a.". A leading dot gives "":
			// ".env" returns "".
			if (point == filename.length() - 1) {
				return filename;
			}
			return filename.substring(0, point);
		}

		return filename;
	}

	/**
	 * ファイル名の最後の「.」以降の文字から作られる拡張子を取得する
	 * 
	 * @param filename
	 *            ファイル名
	 * @return 文字 「.」を含む filenameにある「.」以降の文字、「.」なしの場合は空
	 */
	public static String getDotExt(String filename) {
		if (null == filename) {
			return null;
		}

		int point = filename.lastIndexOf(".");

		if (-1 != point) {
			// "a.tar.gz" gives ".gz" and "a." gives "". Only the last dot counts.
			if (point == filename.length() - 1) {
				return "";
			}
			return filename.substring(point);
		}

		return "";
	}

	/**
	 * ファイル名の最後の「.」以降の文字から作られる拡張子を取得する
	 * 
	 * @param filename
	 *            ファイル名
	 * @return 文字 「.」を含まない filenameにある「.」以降の文字、「.」なしの場合は空
	 */
	public static String getExt(String filename) {
		if (null == filename) {
			return null;
		}

		int point = filename.lastIndexOf(".");

		if (-1 != point) {
			return filename.substring(point + 1);
		}

		return "";
	}

	/**
	 * 指定されたパスのファイル名を取得する
	 * 
	 * @param path
	 *            ファイルパス
	 * @return ファイルパスのファイル名
	 */
	public static String getName(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		} else {
			// Only "/" separates segments. A trailing slash gives "": "a/b/" returns "".
			int point = path.lastIndexOf(PATH_SEPARATOR);

			if (-1 != point) {
				return path.substring(point + 1);
			} else {
				return path;
			}
		}
	}

	/**
	 * 指定されたパスの親ディレクトリの名前を取得する
	 * 
	 * @param path
	 *            ファイルパス
	 * @return パスの親ディレクトリ名前 ファイルパスの親ディレクトリ名前、無い場合は空
	 */
	public static String getParent(String path) {
		String parentPath = getParentPath(path);

		if (StringUtils.isEmpty(parentPath)) {
			return "";
		}

		// "/a" has parent path "/", which is returned as is. "a/b/c" returns "b".
		if (StringUtils.equals(parentPath, "/")) {
			return "/";
		}

		int splitPoint = parentPath.lastIndexOf("/");

		return splitPoint != -1 ? parentPath.substring(splitPoint + 1)
				: parentPath;
	}

	/**
	 * 指定されたパスの親ディレクトリパスを取得する
	 * 
	 * @param path
	 *            ファイルパス
	 * @return 親ディレクトリパス 末尾「/」なし、ルート直下の場合は「/」、親がない場合は空
	 */
	public static String getParentPath(String path) {
		if (StringUtils.isEmpty(path)) {
			return "";
		}

		int splitPoint = path.lastIndexOf(PATH_SEPARATOR);

		if (-1 == splitPoint) {
			return "";
		}

		// "/a" gives "/", "a/b/c" gives "a/b", and "a" gives "".
		return 0 == splitPoint ? "/" : path.substring(0, splitPoint);
	}

	/**
	 * ファイルパスを取得
	 * 
	 * @param strArray
	 *            パス文字リスト
	 * @return ファイルパス
	 */
	public static String getPathStr(List<String> strArray) {
		if (strArray == null) {
			return "";
		}

		// A single element is returned unchanged. Several elements are joined with runs of "/"
		// collapsed and one trailing "/" removed, so ["/", "a", "b"] gives "/a/b". An empty list
		// gives "".
		if (1 == strArray.size()) {
			return strArray.get(0);
		}

		StringBuilder buf = new StringBuilder();

		for (String str : strArray) {
			buf.append(str).append("/");
		}

		return buf.toString().replaceAll("/+", "/").replaceFirst("/$", "");
	}

	/**
	 * インプットストリームをバイトに変換する。
	 * 
	 * @param inputStream
	 *            ストリーム
	 * @return バイトデータ
	 */
	public static byte[] isToBytes(InputStream inputStream) {
		try (ByteArrayOutputStream fos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];

			int length = 0;

			// The caller's stream is not closed here.
			while ((length = inputStream.read(buffer)) >= 0) {
				fos.write(buffer, 0, length);
			}

			return fos.toByteArray();
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * インプットストリームをファイルに変換する。<br>
	 * ダウンロードファイルのサイズをチェックする。
	 * 
	 * @param inputStream
	 *            ストリーム
	 * @param file
	 *            ファイル
	 * @return ファイル
	 */
	public static File isToFile(InputStream inputStream, File file)
			throws IOException {
		// A null stream creates no temp file and returns the given file, which may itself be null.
		if (inputStream == null) {
			return file;
		}

		boolean tempCreated = file == null;
		file = file != null ? file : createTempFile();

		BufferedInputStream in = new BufferedInputStream(inputStream);

		try (BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(file));) {
			byte[] buffer = new byte[4096];

			int length = -1;

			int totalLength = 0;

			while ((length = in.read(buffer)) != -1) {
				totalLength += length;

				// The limit is checked before the chunk that crosses it is written. With a limit
				// of 10000 and 4096-byte reads, the third read brings the total to 12288 and
				// throws, leaving 8192 bytes in a given file. A temp file created here is deleted.
				if (totalLength > MAX_DOWNLOAD_FIELSIZE) {
					out.close();
					if (tempCreated) {
						file.delete();
					}
					// ダウンロードファイルのサイズが設定値を超えた場合はエラー
					throw new HttpExecFailureException(
							DefaultHttpErrorCode.INVALID_FILESIZE_EXCEEDED,
							new CommonException(
									" " + MAX_DOWNLOAD_FIELSIZE));
				} else {
					out.write(buffer, 0, length);
				}
			}

			return file;
		} catch (FileNotFoundException e) {
			// FileOutputStream also throws this when the target is a directory or cannot be
			// opened. Other IOExceptions propagate to the caller.
			throw new InternalSystemErrorException("File not found.");
		}
	}

	/**
	 * インプットストリームをファイルに変換する。
	 * 
	 * @param inputStream
	 *            ストリーム
	 * @return ファイル
	 */
	public static File isToFile(InputStream inputStream) {
		return isToFile(inputStream, (String) null);
	}

	/**
	 * インプットストリームをファイルに変換する。
	 * 
	 * @param inputStream
	 *            ストリーム
	 * @param filename
	 *            ファイル名
	 * @return ファイル
	 * @deprecated 廃棄予定
	 */
	@Deprecated
	public static File isToFile(InputStream inputStream, String filename) {
		try {
			File destFile = createTempFile(filename);
			try (FileOutputStream fos = new FileOutputStream(destFile);) {
				byte[] buffer = new byte[1024];
				int length = 0;

				while ((length = inputStream.read(buffer)) >= 0) {
					fos.write(buffer, 0, length);
				}

				return destFile;
			}
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * インプットストリームをUTF-8の文字列に変換する。
	 * 
	 * @param inputStream
	 *            ストリーム
	 * @return UTF-8の文字列
	 */
	public static String isToStr(InputStream inputStream) {
		try (ByteArrayOutputStream fos = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) >= 0) {
				fos.write(buffer, 0, length);
			}

			return fos.toString(CharSetConstants.UTF_8);
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * インプット字列をストリングに変換する、GZIP圧縮対応<br>
	 * inputStreamはClose処理を実行する。
	 * 
	 * @param in
	 *            インプット
	 * @param charSet
	 *            文字コードセット
	 * @param encoding
	 *            エンコーディング
	 * @return ストリング
	 * @throws UnsupportedEncodingException
	 *             文字コードセットサービス例外
	 * @throws IOException
	 *             IO例外
	 */
	public static String isToStr(InputStream in, String charSet,
			String encoding) throws UnsupportedEncodingException, IOException {
		if (in == null) {
			return "";
		}

		StringBuilder content = new StringBuilder();

		BufferedReader reader;

		// Only the exact lowercase value "gzip" decompresses. Any other encoding is read as plain
		// text.
		if (StringUtils.isNotEmpty(encoding) && "gzip".equals(encoding)) {
			try {
				reader = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(in), charSet));
			} catch (IOException e) {
				try {
					in.close();
				} catch (IOException ce) {
					e.addSuppressed(ce);
				}
				throw e;
			}
		} else {
			reader = new BufferedReader(
					new InputStreamReader(in, charSet));
		}

		try {
			// Every character is kept, line terminators included.
			char[] buffer = new char[1024];
			int length = 0;

			while ((length = reader.read(buffer)) >= 0) {
				content.append(buffer, 0, length);
			}

			return content.toString();
		} finally {
			// Closing the reader also closes the wrapped stream, so the caller's stream is closed
			// on success and on read failure.
			reader.close();
		}
	}

	/**
	 * ファイルパス分割
	 * 
	 * @param str
	 *            ファイルパス
	 * @return 分割データ
	 */
	public static List<String> splitPath(String str) {
		List<String> path = new ArrayList<>();

		if (StringUtils.isEmpty(str)) {
			return path;
		}

		if (PATH_SEPARATOR.equals(str)) {
			path.add(str);
			return path;
		}

		// A leading or doubled "/" yields a "/" element, and trailing "/" is dropped by split.
		// "/a/b" gives ["/", "a", "b"], which getPathStr turns back into "/a/b".
		for (String name : str.split(PATH_SEPARATOR)) {
			if ("".equals(name)) {
				path.add(PATH_SEPARATOR);
			} else {
				path.add(name);
			}
		}

		return path;
	}

	/**
	 * 指定されたURLを組み合わせる。<br>
	 * 
	 * @param args
	 *            パス要素
	 * @return パス
	 */
	public static String combinePath(String... args) {
		if (args == null || args.length == 0) {
			return null;
		}

		StringBuilder newUrl = new StringBuilder();

		for (String arg : args) {
			// Null and empty elements are skipped, so all-empty input returns "" rather than null.
			if (StringUtils.isNotEmpty(arg)) {
				if (newUrl.length() == 0) {
					newUrl.append(arg);
				} else {
					// 「/」で終わっている場合、先頭の「/」を除いて追加
					if (endsWith(newUrl, PATH_SEPARATOR)) {
						if (arg.startsWith(PATH_SEPARATOR)) {
							newUrl.append(arg.substring("/".length()));
						} else {
							newUrl.append(arg);
						}
					}
					// 「/」で終わっていない場合、追加
					else {
						if (arg.startsWith(PATH_SEPARATOR)) {
							newUrl.append(arg);
						} else {
							newUrl.append(PATH_SEPARATOR).append(arg);
						}
					}
				}
			}
		}

		return newUrl.toString();
	}

	/**
	 * 指定されたURLを組み合わせる。<br>
	 * 
	 * @param args
	 *            パス要素
	 * @return パス
	 */
	public static String combinePath(Collection<String> args) {
		if (args == null || args.size() == 0) {
			return null;
		}

		return combinePath(args.toArray(new String[0]));
	}

	/**
	 * 指定された文字が、サフィックスかどうかを判断する。
	 * 
	 * @param checkStr
	 *            判断文字
	 * @param suffix
	 *            サフィックス
	 * @return 指定された文字が、サフィックスかどうか
	 */
	private static boolean endsWith(StringBuilder checkStr, String suffix) {
		return checkStr.toString().endsWith(suffix);
	}

}
