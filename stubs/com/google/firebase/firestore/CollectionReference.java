// Stand-in for Cloud Firestore's CollectionReference (firebase-firestore is not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        // Firestore's auto-IDs draw on letters and digits; these are 20 lowercase hex characters.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        firestore.documents(collection).put(id, new LinkedHashMap<>(data));
        return Tasks.forResult(document(id));
    }
}
