package com.velralio.nsp.io.component;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Ordered list of file elements plus the result of a Function Component. Elements sharing an ID
 * are merged on add rather than duplicated; see addElement(IOBodyElement).
 */
public class IOBody implements Iterable<IOBodyElement> {

  private final List<IOBodyElement> bodyElements;

  private ComponentResult result;

  /**
   * コンストラクタです。
   * 新規に{@link IOBody}を作成する際に使用します。
   */
  public IOBody() {
    this.bodyElements = new ArrayList<>();
  }

  /**
   * コンストラクタです。
   * 複製元の{@link IOBody}の要素を引き継いで設定します。
   *
   * @param previousBody 複製元
   */
  public IOBody(IOBody previousBody) {
    // Only the elements are taken over, not the result. The list is new but holds the same element
    // instances, so file deletion through either body affects both. A null source gives an empty
    // body.
    bodyElements = new ArrayList<>();
    if (previousBody != null) {
      bodyElements.addAll(previousBody.bodyElements);
    }
  }
  
  /**
   * 引数で指定されたファイルを追加します。
   * ファイル名はそのまま使用します。
   *
   * @param file ファイルオブジェクト
   */
  public final void addElement(File file) {
    // createElement may be overridden by subclasses. The file is set afterwards so that hasData
    // passes in addElement. The size is read from the file at this point.
    IOBodyElement element = createElement(file.getName(), file.length());
    element.file = file;
    addElement(element);
  }

  /**
   * 引数で指定された要素を追加します。
   * ただし要素にデータが設定されていない場合には追加しません。
   * 要素のIDが既に追加済みの要素のIDと重複する場合には、削除もしくは自動保存される状態の要素のみ
   * 追加済みのものと入れ替わります。
   *
   * @param element 追加する要素
   */
  public final void addElement(IOBodyElement element) {

    // データが設定されていない要素は追加しない
    if (!element.hasData()) {
      // An element with neither file nor URL is dropped without notice.
      return;
    }

    // 追加するエレメントに紐づく既存のエレメントを取得
    IOBodyElement same = getSameElement(element);

    // 既存のエレメントと紐づかない場合には新規に追加
    if (same == null) {
      // No element shares an ID with this one, so it is appended at the end.
      bodyElements.add(element);
      return;
    }

    // 既存の要素が削除状態の場合には、追加要素で置き換え
    // 既存の要素が自動保存されない場合にも、自動保存される要素で置き換え
    if ((!element.isRemoved() && same.isRemoved()) || (element.isSave() && !same.isSave())) {
      // The replacement keeps the position of the existing element, found by identity. If neither
      // condition holds, the new element is discarded and the existing one stays.
      for (int i = 0, size = getElementSize(); i < size; i++) {
        if (same == getElement(i)) {
          bodyElements.set(i, element);
          break;
        }
      }
    }
  }

  /**
   * 引数で指定されたファイルを追加します。
   *
   * @param filename ファイル名
   * @param file ファイルオブジェクト
   */
  public final void addElement(String filename, File file) {
    IOBodyElement element = createElement(filename, file.length());
    element.file = file;
    addElement(element);
  }

  /**
   * 引数で指定されたファイルURLを追加します。
   * ファイルサイズは未指定(-1)となります。
   *
   * @param filename ファイル名
   * @param publicUrl ファイルURL
   */
  public final void addElement(String filename, String publicUrl) {
    IOBodyElement element = createElement(filename);
    element.url = publicUrl;
    addElement(element);
  }

  /**
   * 引数で指定されたファイルURLを追加します。
   *
   * @param filename ファイル名
   * @param publicUrl ファイルURL
   * @param fileSize ファイルのサイズ(byte)
   */
  public final void addElement(String filename, String publicUrl, long fileSize) {
    IOBodyElement element = createElement(filename, fileSize);
    element.url = publicUrl;
    addElement(element);
  }

  /**
   * 引数で指定された{@link IOBodyElement}をすべて追加します。
   * ただし要素にデータが設定されていない場合には追加しません。
   *
   * @param elements {@link IOBodyElement}のコレクション
   */
  public final void addElementAll(Collection<IOBodyElement> elements) {
    // Each element goes through addElement, so empty ones are skipped and shared IDs are merged in
    // order.
    elements.forEach(this::addElement);
  }

  /**
   * 引数で指定された{@link IOBodyElement}をすべて追加します。
   * ただし要素にデータが設定されていない場合には追加しません。
   *
   * @param elements {@link IOBodyElement}のストリーム
   */
  public final void addElementAll(Stream<IOBodyElement> elements) {
    elements.forEach(this::addElement);
  }

  /**
   * 引数で指定された{@link IOBody}をすべて追加します。
   * ただし要素にデータが設定されていない場合には追加しません。
   *
   * @param ioBody 取り込み元{@link IOBody}
   */
  public final void addElementAll(IOBody ioBody) {
    // Adding a body to itself would iterate the list being changed; returning early leaves it as
    // it is.
    if (this == ioBody) {
      return;
    }
    ioBody.forEach(this::addElement);
  }

  /**
   * すべての要素を削除します。
   */
  public final void clear() {
    // Files are deleted before the list is emptied, while the references still exist. Elements
    // shared through shallowCopy lose their files in the other body too.
    delete();
    bodyElements.clear();
  }

  /**
   * {@link IOBody}と同じ要素のコピーを持つ新しい{@link IOBody}を作成して返します。
   *
   * @return コピーされた{@link IOBody}
   */
  public IOBody copy() {
    return copy(element -> true);
  }

  /**
   * Elements go straight into the new list, skipping the hasData check and ID merge of addElement.
   * The result object is shared, not copied.
   */
  private IOBody copy(Predicate<IOBodyElement> filter, Function<IOBodyElement, IOBodyElement> convert) {
    IOBody newInstance = new IOBody();
    newInstance.setResult(result);

    bodyElements.stream()
        .filter(filter)
        .forEach(element -> newInstance.bodyElements.add(convert.apply(element)));

    return newInstance;
  }

  /**
   * 引数で指定された条件にマッチする要素のコピーを新しく作成し、
   * それらの要素を含む{@link IOBody}を作成して返します。
   * コピーを作成しない(シャローコピー)場合は{@link IOBody#shallowCopy(Predicate)}を使用します。
   *
   * @param filter コピー要素選出フィルタ
   * @return コピーされた{@link IOBody}
   */
  public IOBody copy(Predicate<IOBodyElement> filter) {
    // Each element copy gets a new first ID but keeps the source IDs, so it still matches its
    // source in addElement.
    return copy(filter, element -> element.copy());
  }

  /**
   * シャローコピーを行い、元の{@link IOBody}と同じ要素を持つ新しい{@link IOBody}を作成して返します。
   *
   * @return コピーされた{@link IOBody}
   */
  public IOBody shallowCopy() {
    return shallowCopy(element -> true);
  }

  /**
   * シャローコピーを行い、引数で指定された条件にマッチする要素を含む新しい{@link IOBody}を作成して返します。
   *
   * @param filter コピー要素選出フィルタ
   * @return コピーされた{@link IOBody}
   */
  public IOBody shallowCopy(Predicate<IOBodyElement> filter) {
    // The same element instances are shared, so setSave, setRemoved or delete on one body shows in
    // the other.
    return copy(filter, element -> element);
  }

  /**
   * 物理ファイルを削除します。
   */
  public final void delete() {
    for (IOBodyElement element : bodyElements) {
      element.deleteFile();
    }
  }

  /**
   * 引数で指定された位置の{@link IOBodyElement}を取得します。
   * 指定された数字の要素が存在しない場合には{@code null}を返します。
   *
   * @param index 位置
   * @return {@link IOBodyElement}
   */
  public final IOBodyElement getElement(int index) {
    // An index at or past the size gives null rather than an exception.
    return bodyElements.size() > index ? bodyElements.get(index) : null;
  }

  /**
   * 要素の数を取得します。
   *
   * @return 要素数
   */
  public final int getElementSize() {
    return bodyElements.size();
  }

  /**
   * 最初の位置の{@link IOBodyElement}を取得します。
   * 要素がない場合には{@code null}を返します。
   *
   * @return {@link IOBodyElement}
   */
  public final IOBodyElement getFirstElement() {
    return !bodyElements.isEmpty() ? bodyElements.get(0) : null;
  }

  /**
   * 最後の位置の{@link IOBodyElement}を取得します。
   * 要素がない場合には{@code null}を返します。
   *
   * @return {@link IOBodyElement}
   */
  public final IOBodyElement getLastElement() {
    return !bodyElements.isEmpty() ? bodyElements.get(bodyElements.size() - 1) : null;
  }

  /**
   * {@link IOBody}に設定されている実行結果を取得します。
   *
   * @return 実行結果
   */
  public final ComponentResult getResult() {
    return result;
  }

  /**
   * 保持している要素のファイルサイズの合計を返します。
   *
   * @return ファイルサイズ
   */
  public final long getTotalElementFileSize() {
    // Unknown sizes are held as -1 and summed as they are, so sizes 100 and -1 give 99.
    return bodyElements.stream().mapToLong(e -> e.getFileSize()).sum();
  }

  /**
   * {@link IOBodyElement}を保持しているか判定します。
   *
   * @return {@link IOBodyElement}を保持している場合は{@code false},<br>
   *         保持していない場合は{@code true}
   */
  public final boolean isElementEmpty() {
    // Returns true when no element is held.
    return bodyElements.isEmpty();
  }

  @Override
  public final Iterator<IOBodyElement> iterator() {
    return bodyElements.iterator();
  }

  /**
   * すべての要素と結果情報を開放します。
   */
  public final void release() {
    clear();
    result = null;
  }

  /**
   * Function Componentの実行結果を設定します。
   *
   * @param result Function Componentの実行結果
   */
  public final void setResult(ComponentResult result) {
    this.result = result;
  }

  /**
   * すべての要素をストリームにして返します。
   *
   * @return {@link IOBodyElement}のストリーム
   */
  public final Stream<IOBodyElement> stream() {
    return bodyElements.stream();
  }

  /**
   * 引数で指定されたファイル名を持つ {@link IOBodyElement}を生成し、
   * そのIDはランダムです。<br>
   * この生成された要素は自動保存されません。
   * <p>
   * サブクラスでこのメソッドをオーバライドすることができます。
   *
   * @param filename ファイル名
   * @return {@link IOBodyElement}
   */
  protected IOBodyElement createElement(String filename) {
    // Subclasses may return their own element type; the addElement overloads that take a name all
    // go through these factories.
    return new IOBodyElement(filename);
  }

  /**
   * 引数で指定されたファイル名とサイズを持つ{@link IOBodyElement}を生成し、
   * そのIDはランダムです。<br>
   * この生成された要素は自動保存されません。
   * <p>
   * サブクラスでこのメソッドをオーバライドすることができます。
   *
   * @param filename ファイル名
   * @param fileSize ファイルサイズ
   * @return {@link IOBodyElement}
   */
  protected IOBodyElement createElement(String filename, long fileSize) {
    return new IOBodyElement(filename, fileSize);
  }

  /**
   * 引数で指定されたファイル名とサイズを持つ{@link IOBodyElement}を生成し、
   * 引数で指定されたIDの一覧を持ちます。
   * <p>
   * サブクラスでこのメソッドをオーバライドすることができます。
   *
   * @param filename ファイル名
   * @param fileSize ファイルサイズ
   * @param copyFromIds IDの一覧
   * @return {@link IOBodyElement}
   */
  protected IOBodyElement createElement(String filename, long fileSize, List<String> copyFromIds) {
    return new IOBodyElement(filename, fileSize, copyFromIds);
  }

  /**
   * 引数で指定された要素とIDが一致する要素を取得します。
   * IDに一致する要素が存在しない場合には{@code null}を返します。
   *
   * @param element 比較する要素
   * @return {@link IOBodyElement}
   */
  private final IOBodyElement getSameElement(IOBodyElement element) {
    // Several elements can match, since an element holds the IDs of everything it was copied from.
    List<IOBodyElement> sames = bodyElements.stream()
        .filter(e -> e.isSameElement(element))
        .collect(Collectors.toList());

    // 紐づくエレメントが無ければnullを返す
    if (sames.isEmpty()) {
      return null;
    }

    // 自動削除実行前の場合のエレメントを返す
    for (IOBodyElement same : sames) {
      // An element that has not been auto-removed takes priority, so replacement targets the live
      // one.
      if (!same.isRemoved()) {
        return same;
      }
    }

    // すでにすべてのエレメントが削除済みの場合には、先頭のエレメントを返す
    return sames.get(0);
  }
}
