import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The local scores, kept in a record store of the device: one record a name and its score
public final class Scoreboard {

    private static final String STORE_NAME = "scores";

    /**
     * Gives {name, score} pairs ordered by score, the lowest first, or null when no score has
     * been saved.
     */
    public String[][] getScores() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, false);
            String[][] scores = new String[store.getNumRecords()][];
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            for (int n = 0; records.hasNextElement(); n++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                String[] entry = {in.readUTF(), in.readUTF()};
                // insertion by score
                int i = n;
                while (i > 0 && Integer.parseInt(scores[i - 1][1]) > Integer.parseInt(entry[1])) {
                    scores[i] = scores[i - 1];
                    i--;
                }
                scores[i] = entry;
            }
            return scores;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    /**
     * Saves a score under the name. When replaceScore is not null, an entry holding that score
     * gives way to the new one.
     */
    public void addScore(String score, String replaceScore, String name) throws RecordStoreException, IOException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (replaceScore != null) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    int id = records.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                    in.readUTF();
                    if (in.readUTF().equals(replaceScore)) {
                        store.deleteRecord(id);
                        break;
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name);
            out.writeUTF(score);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
