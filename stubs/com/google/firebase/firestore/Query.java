// Stand-in for Cloud Firestore's Query (firebase-firestore is not served here): filters and orders
// the in-memory documents of one collection. Like Firestore, orderBy leaves out the documents that
// lack the field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<Comparator<Map<String, Object>>> orders;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, new ArrayList<>(), new ArrayList<>());
    }

    private Query(FirebaseFirestore firestore, String collection,
                  List<Predicate<Map<String, Object>>> filters, List<Comparator<Map<String, Object>>> orders) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(fields -> fields.containsKey(field) && compare(fields.get(field), value) == 0);
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.filters.add(fields -> fields.containsKey(field));
        Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(field), b.get(field));
        query.orders.add(direction == Direction.ASCENDING ? order : order.reversed());
        return query;
    }

    /**
     * Matches keep the collection's insertion order, and ties keep it too because List.sort is
     * stable; Firestore orders by document ID, both without orderBy and between equal values.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
            if (filters.stream().allMatch(filter -> filter.test(document.getValue()))) {
                documents.add(new DocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        documents.sort((a, b) -> {
            for (Comparator<Map<String, Object>> order : orders) {
                int result = order.compare(a.fields, b.fields);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        });
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private Query copy() {
        return new Query(firestore, collection, new ArrayList<>(filters), new ArrayList<>(orders));
    }

    /** Nulls first, numbers by value whatever their type, then the values' own order. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Mixed types fall back to class-name order, so a Timestamp sorts before a number, whereas
        // Firestore puts numbers before timestamps.
        return Objects.equals(a, b) ? 0 : a.getClass().getName().compareTo(b.getClass().getName()) < 0 ? -1 : 1;
    }
}
