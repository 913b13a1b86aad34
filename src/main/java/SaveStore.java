/*
 * Persists the owner's current stage and two chapter flags as one two-byte record in a MIDP record
 * store. Each method opens the store, works on it and closes it again, using the store field only
 * as the handle in between. save deletes and recreates the store whenever it already holds
 * records, so a successful save leaves exactly one record, which load reads back into the owner.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {
    GameCanvas2 owner;

    RecordStore store = null;

    byte[] buffer;

    public SaveStore(GameCanvas2 owner) {
        this.owner = owner;
    }

    public final boolean hasRecords() {
        boolean found = false;

        try {
            // Opening with create set to true means even this check creates an empty store if none
            // exists.
            this.store = RecordStore.openRecordStore("aaa", true);
            if (this.store.enumerateRecords(null, null, false).hasNextElement()) {
                found = true;
            } else {
                found = false;
            }

            this.closeStore();
            System.out.println(new StringBuffer().append("o=").append(found).toString());
        } catch (RecordStoreException e) {
        }

        return found;
    }

    public final void save() {
        System.out.println("SSSSSSSSSSSSSSSSSSSSSSS");
        this.buffer = new byte[2];

        try {
            // byte 0: stage, byte 1: flag bits (bit 0 = flags[0], bit 1 = flags[1])
            this.buffer[0] = (byte) (this.owner.currentStage & 255);
            // Both flags set gives 3; only the second flag gives 2.
            this.buffer[1] = (byte) (((this.owner.chapterUnlocked[1] ? 2 : 0) + (this.owner.chapterUnlocked[0] ? 1 : 0)));
            // hasRecords has already closed the store, which deleteRecordStore requires, so no
            // handle is left open on it.
            if (this.hasRecords()) {
                deleteStore();
                this.store = RecordStore.openRecordStore("aaa", true);
                this.store.addRecord(this.buffer, 0, this.buffer.length);
                this.closeStore();
            } else {
                this.store = RecordStore.openRecordStore("aaa", true);
                this.store.addRecord(this.buffer, 0, this.buffer.length);
                this.closeStore();
            }
            this.buffer = null;
        } catch (NullPointerException e) {
            return;
        } catch (RecordStoreException e) {
            return;
        }
    }

    public final void load() {
        try {
            this.store = RecordStore.openRecordStore("aaa", true);
            this.buffer = new byte[2];
            // With no records, nextRecordId throws InvalidRecordIDException, a
            // RecordStoreException, so the owner keeps its current values and the catch closes
            // the store.
            int nextRecordId = this.store.enumerateRecords(null, null, false).nextRecordId();
            this.buffer = this.store.getRecord(nextRecordId);
            this.owner.currentStage = this.buffer[0] & 255;
            this.owner.chapterUnlocked[0] = (this.buffer[1] & 1) == 1;
            // Shift, then mask: a stored byte of 2 gives false for the first flag and true for the
            // second.
            this.owner.chapterUnlocked[1] = (this.buffer[1] >> 1 & 1) == 1;
            this.buffer = null;
            this.closeStore();
            System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrr");
        } catch (RecordStoreException e) {
            this.closeStore();
        }

    }

    private static void deleteStore() {
        try {
            RecordStore.deleteRecordStore("aaa");
        } catch (RecordStoreException e) {
            System.err.println(e.getMessage());
        }

    }

    private void closeStore() {
        try {
            if (this.store != null) {
                this.store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }

    }
}
