/*
 * Adapts a row iterator to a Spliterator so CSV rows can feed a Stream one at a time, with each
 * advance passed to the iterator.
 */
package de.siegmar.fastcsv.reader;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

public final class CsvRowSpliterator implements Spliterator<CsvRow> {

    public final Iterator<CsvRow> iterator;

    public CsvRowSpliterator(final CloseableIterator<CsvRow> iterator) {
        this.iterator = iterator;
    }

    @Override
    public void forEachRemaining(final Consumer<? super CsvRow> action) {
        iterator.forEachRemaining(action);
    }

    @Override
    public boolean tryAdvance(final Consumer<? super CsvRow> action) {
        if (iterator.hasNext()) {
            action.accept(iterator.next());
            return true;
        }
        return false;
    }

    @Override
    public Spliterator<CsvRow> trySplit() {
        // Returning null declines every split, so traversal stays sequential.
        return null;
    }

    @Override
    public long estimateSize() {
        // The Spliterator contract reads Long.MAX_VALUE as an unknown size, and SIZED is not among
        // the reported characteristics.
        return Long.MAX_VALUE;
    }

    @Override
    public int characteristics() {
        return DISTINCT | ORDERED | NONNULL | IMMUTABLE;
    }

}
