// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served here). As in
// Firestore, update merges the given fields into the document and fails when it doesn't exist.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.documents(collection).get(id)));
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = firestore.documents(collection).get(id);
        if (fields == null) {
            return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + collection + "/" + id));
        }
        fields.putAll(data);
        return Tasks.forResult(null);
    }
}
