package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Wrapper para listas que implementam a interface {@link RandomAccess}.
 */
public final class RandomAccessWrapper extends KeyedList implements RandomAccess {
  /**
   * Only adds the RandomAccess marker; all behaviour comes from KeyedList.
   */
  public RandomAccessWrapper(MultiValueMap map, Object object, List list, KeyedList parent) {
    super(map, object, list, parent);
  }
}
