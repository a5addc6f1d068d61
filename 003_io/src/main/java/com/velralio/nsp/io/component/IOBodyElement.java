package com.velralio.nsp.io.component;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;
import com.velralio.nsp.io.util.nsp.storage.StorageClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * One file of an IOBody, held as a local File, a URL, or both. The first ID is its own random
 * UUID; further IDs come from the elements it was copied from and decide matching in
 * isSameElement.
 */
public class IOBodyElement {

	/**
	 * マルチパートのパート名の構成要素。
	 */
	public static class MultipartFormNameHolder {
		private final String id;
		private final String flowDetailName;
		private final String suffix;

		/**
		 * Holds the three parts of a part name as parsed by parseMultipartFormName; parts are kept
		 * as given, including null.
		 */
		public MultipartFormNameHolder(String id, String flowDetailName, String suffix) {
			this.id = id;
			this.flowDetailName = flowDetailName;
			this.suffix = suffix;
		}

		public String getId() {
			return this.id;
		}

		public String getFlowDetailName() {
			return this.flowDetailName;
		}

		public String getSuffix() {
			return this.suffix;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof MultipartFormNameHolder)) return false;
			final MultipartFormNameHolder other = (MultipartFormNameHolder) o;
			// canEqual keeps equals symmetric when a subclass overrides it.
			if (!other.canEqual((Object) this)) return false;
			final Object this$id = this.getId();
			final Object other$id = other.getId();
			if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
			final Object this$flowDetailName = this.getFlowDetailName();
			final Object other$flowDetailName = other.getFlowDetailName();
			if (this$flowDetailName == null ? other$flowDetailName != null : !this$flowDetailName.equals(other$flowDetailName))
				return false;
			final Object this$suffix = this.getSuffix();
			final Object other$suffix = other.getSuffix();
			if (this$suffix == null ? other$suffix != null : !this$suffix.equals(other$suffix)) return false;
			return true;
		}

		protected boolean canEqual(Object other) {
			return other instanceof MultipartFormNameHolder;
		}

		@Override
		public int hashCode() {
			// Fields are combined with 59 as multiplier and 43 for null, field by field as in
			// equals, so equal holders give equal hashes.
			final int PRIME = 59;
			int result = 1;
			final Object $id = this.getId();
			result = result * PRIME + ($id == null ? 43 : $id.hashCode());
			final Object $flowDetailName = this.getFlowDetailName();
			result = result * PRIME + ($flowDetailName == null ? 43 : $flowDetailName.hashCode());
			final Object $suffix = this.getSuffix();
			result = result * PRIME + ($suffix == null ? 43 : $suffix.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "IOBodyElement.MultipartFormNameHolder(id=" + this.getId() + ", flowDetailName=" + this.getFlowDetailName() + ", suffix=" + this.getSuffix() + ")";
		}
	}

	/**
	 * ファイル名
	 */
	private final String filename;

	/**
	 * ファイルオブジェクト
	 */
	protected File file;

	/**
	 * URLデータ
	 */
	protected String url;

	/**
	 * 自動削除されたか
	 */
	private volatile boolean removed = false;

	/**
	 * ファイルサイズ
	 */
	private long fileSize;

	/**
	 * ファイルID
	 */
	private final List<String> ids = new ArrayList<String>() {
		// The anonymous subclass is serializable through ArrayList, hence its own
		// serialVersionUID.
		private static final long serialVersionUID = 1L;

		{
			// Runs before any constructor body, so index 0 is this element's own random ID and
			// copied IDs follow it.
			add(UUID.randomUUID().toString());
		}
	};

	/**
	 * ファイル保存先名称
	 */
	private String flowDetailName;

	/**
	 * このファイルを自動保存するか否か
	 */
	private volatile boolean isSave;

	/**
	 * 後続処理にてURLを削除するか否か
	 */
	protected boolean isUrlDeletable = true;

	/**
	 * アプリID
	 */
	protected String appId;

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 *
	 * @param file ファイルオブジェクト
	 */
	public IOBodyElement(File file) {
		// The file name is taken from the File itself.
		this(file.getName(), file);
	}

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 *
	 * @param filename ファイル名
	 * @param file ファイルオブジェクト
	 */
	public IOBodyElement(String filename, File file) {
		// The size is read from the file once; later changes to the file do not update it.
		this(filename, file, null, file.length(), null);
	}

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 * パブリックなURLを設定します。
	 *
	 * @param filename ファイル名
	 * @param publicUrl ファイルURL
	 */
	@Deprecated
	public IOBodyElement(String filename, String publicUrl) {
		// -1 marks an unknown size.
		this(filename, publicUrl, -1);
	}

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 * パブリックなURLを設定します。
	 *
	 * @param filename ファイル名
	 * @param publicUrl ファイルURL
	 * @param fileSize ファイルのサイズ(byte)
	 */
	public IOBodyElement(String filename, String publicUrl, long fileSize) {
		this(filename, null, publicUrl, fileSize, null);
	}

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 * {@code fileSize}は未指定(-1)となります。
	 *
	 * @param filename ファイル名
	 */
	@Deprecated
	protected IOBodyElement(String filename) {
		this(filename, -1);
	}

	/**
	 * IOBodyElementのコンストラクタ。ファイルIDはランダムに生成されます。
	 *
	 * @param filename ファイル名
	 * @param fileSize ファイルサイズ
	 */
	protected IOBodyElement(String filename, long fileSize) {
		this(filename, null, null, fileSize, null);
	}

	/**
	 * IOBodyElementのコンストラクタ。
	 * ファイルIDが指定されると、ランダムなIDに加えてその値を持ちます。
	 * コピー時に使用されます。
	 *
	 * @param filename ファイル名
	 * @param fileSize ファイルサイズ
	 * @param copyFromIds コピー元のIDを持つリスト
	 */
	protected IOBodyElement(String filename, long fileSize, List<String> copyFromIds) {
		this(filename, null, null, fileSize, copyFromIds);
	}

	private IOBodyElement(String filename, File file, String url, long fileSize, List<String> copyFromIds) {
		super();
		this.filename = filename;
		this.file = file;
		this.url = url;
		this.fileSize = fileSize;
		// Copied IDs are appended after the random ID, so getId returns the new ID, not a
		// source's.
		if (Objects.nonNull(copyFromIds)) {
			this.ids.addAll(copyFromIds);
		}
		// New elements start as not auto-saved.
		this.isSave = false;
	}

	/**
	 * マルチパートのパート名の区切り文字
	 */
	private static final String MULTIPART_ELEMENT_SEPARATOR = "|";
	/**
	 * split takes a regular expression in which | means alternation, hence the escape.
	 */
	private static final String ESCAPED_MULTIPART_ELEMENT_SEPARATOR = "\\|";

	/**
	 * マルチパート送信の際のパート名を生成する。
	 *
	 * @param suffix パート名の付帯情報
	 * @return パート名
	 */
	String getMultipartFormName(String suffix) {
		// Builds id|flowDetailName|suffix with null parts left empty; e.g. id "a1", no flow detail
		// name and suffix "x" give "a1||x".
		StringBuilder builder = new StringBuilder();
		builder.append(getId());
		builder.append(MULTIPART_ELEMENT_SEPARATOR);
		String flowDetailName = getFlowDetailName();
		if (flowDetailName != null) {
			builder.append(flowDetailName);
		}
		builder.append(MULTIPART_ELEMENT_SEPARATOR);
		if (suffix != null) {
			builder.append(suffix);
		}
		return builder.toString();
	}

	/**
	 * マルチパートのパート名から構成要素を取得する。
	 *
	 * @param part for parse
	 * @return MultipartFormNameHolder
	 */
	static MultipartFormNameHolder parseMultipartFormName(ResponseContent part) {
		return parseMultipartFormName(part.getFormName());
	}

	/**
	 * マルチパートのパート名から構成要素を取得する。
	 *
	 * @param partFormName for parse
	 * @return MultipartFormNameHolder
	 */
	static MultipartFormNameHolder parseMultipartFormName(String partFormName) {
		// A limit of 3 keeps any further | inside the suffix and keeps trailing empty parts, so
		// "a1||x" gives "a1", "" and "x". An empty flow detail name comes back as an empty string,
		// not null.
		String[] args = partFormName.split(ESCAPED_MULTIPART_ELEMENT_SEPARATOR, 3);

		return new MultipartFormNameHolder(/* ID */ CommonUtils.get(args, 0),
				/* Flow detail name */ CommonUtils.get(args, 1),
				/* filename suffix */ CommonUtils.get(args, 2));
	}

	/**
	 * この要素の設定と同じ特性を持つ{@link IOBodyElement}のインスタンスを生成して返します。
	 * ただし、このメソッドは生のデータのコピーは生成されず、ファイル/URL/IDのデータのみをコピーします。
	 * <p>
	 * サブクラスで{@link IOBodyElement}以外の設定を持つ場合には、個別にコピー処理を実装する必要があります。
	 *
	 * @return 設定をコピーした{@link IOBodyElement}のインスタンス
	 */
	public IOBodyElement copy() {
		// The copy starts with a new random ID followed by all IDs of this element: ids [A] give
		// [B, A], and a copy of that gives [C, B, A]. Flow detail name, app ID and URL
		// deletability are not carried over.
		IOBodyElement copy = new IOBodyElement(this.filename, this.fileSize, this.ids);
		copy.file = this.file;
		copy.url = this.url;
		copy.setSave(this.isSave);
		copy.setRemoved(this.isRemoved());
		return copy;
	}

	/**
	 * 物理ファイルを削除します。
	 */
	public final void deleteFile() {
		// Only the local file is deleted; a URL is left as it is.
		if (file != null && file.exists()) {
			file.delete();
		}
		// The element counts as removed only when it has no URL.
		if (url == null) {
			setRemoved(true);
		}
	}

	/**
	 * ContentTypeを取得する。
	 *
	 * @return ContentType
	 */
	public final String getContentType() {
		// The type is derived from the file name alone.
		return ContentTypeUtil.getType(filename);
	}

	/**
	 * ダウンロード可能なファイルURLを取得する。
	 *
	 * @return ファイルURL
	 */
	public String getFileUrl() {
		// Gives the private URL, not getPublicUrl.
		return getPrivateUrl();
	}

	/**
	 * この要素に紐づけられている{@link File}を取得します。
	 *
	 * @return ファイルオブジェクト
	 */
	public File getFile() {
		return file;
	}

	/**
	 * このファイルのファイル名を取得します。定義されていない場合には{@code null}を返します。
	 *
	 * @return ファイル名
	 */
	public final String getFilename() {
		return filename;
	}

	/**
	 * このファイルのファイルサイズを取得します。
	 *
	 * @return ファイルサイズ(byte)
	 */
	public final long getFileSize() {
		return fileSize;
	}

	/**
	 * このファイル要素のIDを取得します。
	 *
	 * @return ファイルID
	 */
	public final String getId() {
		// The first ID, which is the random ID created with this element.
		return ids.get(0);
	}

	/**
	 * プライベートなURLを取得する。
	 *
	 * @return プライベートURL
	 */
	public String getPrivateUrl() {
		return url;
	}

	/**
	 * ダウンロード可能なパブリックなファイルURLを取得する。
	 *
	 * @return ファイルURL
	 */
	public String getPublicUrl() {
		// A null or empty private URL gives null; otherwise StorageClient builds the URL from
		// FileUtil.getName of the private URL.
		return StringUtils.isNotEmpty(url) ? StorageClient.createFileUrl(FileUtil.getName(url)) : null;
	}

	/**
	 * {@link IOBodyElement}の設定を持つか判定します。
	 *
	 * @return {@link IOBodyElement}の設定を保持している場合は{@code true},<br>
	 *         保持していない場合は{@code false}
	 */
	public final boolean hasData() {
		// addElement drops elements for which this is false.
		return hasFile() || hasUrl();
	}

	/**
	 * ファイルの設定を持つか判定します。
	 *
	 * @return ファイルを保持している場合は{@code true},保持していない場合は{@code false}
	 */
	public final boolean hasFile() {
		return Objects.nonNull(file);
	}

	/**
	 * ファイルURLを持つか判定する。
	 *
	 * @return ファイルURLを保持している場合は{@code true},保持していない場合は{@code false}
	 */
	public final boolean hasUrl() {
		return Objects.nonNull(url);
	}

	/**
	 * 与えられた{@link IOBodyElement}に設定されたIDと、この要素のいずれかのIDが一致するか判定します。
	 *
	 * @param element 比較する要素
	 * @return このインスタンスと等しいIDを持つ場合は{@code true},<br>
	 *         等しくない場合は{@code false}
	 */
	public final boolean isSameElement(IOBodyElement element) {
		// True when any ID is shared, in both directions: a copy matches its source, and two
		// copies of one source match each other.
		return ids.stream().anyMatch(id -> element.ids.contains(id));
	}

	/**
	 * 自動保存されるファイルか判定します。
	 *
	 * @return 自動保存される場合は{@code true},保存されない場合は{@code false}
	 */
	public boolean isSave() {
		return isSave;
	}

	/**
	 * このファイルの自動保存設定をセットします。
	 *
	 * @param isSave 自動保存をする場合は{@code true},しない場合は{@code false}
	 */
	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	/**
	 * 後続処理にてURLを削除するか否か
	 *
	 * @return 後続処理にてURLを削除する場合は{@code true}、
	 * しない場合は{@code false}
	 */
	public boolean isUrlDeletable() {
		return isUrlDeletable;
	}

	/**
     * ファイルアップロード保存先フロー詳細名を取得します。
     *
     * @return ファイルアップロード保存先フロー詳細ID
     */
	final String getFlowDetailName() {
		return flowDetailName;
	}

	/**
	 * このファイルに付加されたIDを取得します。
	 *
	 * @return IDのリスト
	 */
	final List<String> getIds() {
		// Returns the live list, so changes made through it alter matching in isSameElement.
		return this.ids;
	}

	/**
     * ファイルアップロード保存先フロー詳細名をセットします。
     *
     * @param flowDetailName ファイルをアップロードするストア先フロー詳細ID
     */
	final void setFlowDetailName(String flowDetailName) {
		this.flowDetailName = flowDetailName;
	}

	/**
	 * 自動削除が実行済みか否か。
	 *
	 * @return 自動削除実行済みの場合は{@code true},<br>
	 *         自動削除実行前の場合は{@code false}
	 */
	boolean isRemoved() {
		return removed;
	}

	/**
	 * 自動削除が行われたか否かを設定します。
	 *
	 * @param removed 自動削除済みか否か
	 */
	void setRemoved(boolean removed) {
		// removed is volatile, so a value set on one thread is seen by others.
		this.removed = removed;
	}
}
