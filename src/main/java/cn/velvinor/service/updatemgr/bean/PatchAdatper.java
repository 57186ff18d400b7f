/*
 * Gson TypeAdapter that converts between a JSON object and a Patch by hand instead of by
 * reflection. read consumes a top-level JSON null as a null Patch; otherwise it hands each
 * property name to fillField. fillField dispatches on the exact key to the matching setter and
 * typed reader call. write emits a fixed key order, and both directions log at error level, one
 * line per key on read.
 */
package cn.velvinor.service.updatemgr.bean;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PatchAdatper extends TypeAdapter<Patch> {
    /**
     * Unknown names have their value skipped here, so the reader is left positioned after it.
     */
    private void fillField(JsonReader in, Patch patch, String nextName) throws IOException {
        Log.e("fillField", nextName + "....");
        // Keys match case-sensitively and a repeated key overwrites the earlier value; a JSON null
        // under any known key makes nextString, nextInt or nextLong throw IllegalStateException,
        // since only skipValue accepts null.
        if (nextName.equals("url")) {
            patch.setUrl(in.nextString());
        } else if (nextName.equals("cmd")) {
            patch.setCmd(in.nextString());
        } else if (nextName.equals("desc")) {
            patch.setDesc(in.nextString());
        } else if (nextName.equals("edition")) {
            patch.setEdition(in.nextString());
        } else if (nextName.equals("md5")) {
            patch.setMd5(in.nextString());
        } else if (nextName.equals("size")) {
            patch.setSize(in.nextString());
        } else if (nextName.equals("oldBuild")) {
            // A fractional or out-of-range number such as 1.5 or 3000000000 makes nextInt throw
            // NumberFormatException instead of truncating.
            patch.setOldBuild(in.nextInt());
        } else if (nextName.equals("updateTime")) {
            patch.setUpdateTime(in.nextLong());
        } else if (nextName.equals("checkTime")) {
            patch.setCheckTime(in.nextLong());
        } else if (nextName.equals("tag")) {
            patch.setTag(in.nextInt());
        } else if (nextName.equals("updateFlag")) {
            patch.setUpdateFlag(in.nextInt());
        } else if (nextName.equals("updateMethod")) {
            patch.setUpdateMethod(in.nextInt());
        } else if (nextName.equals("updateMode")) {
            patch.setUpdateMode(in.nextInt());
        } else if (nextName.equals("needUpdate")) {
            patch.setNeedUpdate(in.nextInt());
        } else if (nextName.equals("build")) {
            patch.setBuild(in.nextInt());
        } else if (nextName.equals("store_name")) {
            patch.setStore_name(in.nextString());
        } else {
            in.skipValue();
        }
    }

    public Patch read(JsonReader in) throws IOException {
        // The null token must be consumed with nextNull so the reader stays positioned for
        // whatever follows.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        in.beginObject();
        Patch patch = new Patch();
        // Loops while a property name is next; an unknown name has its value skipped in
        // fillField, so the loop continues with the next name.
        while (in.peek() == JsonToken.NAME) {
            fillField(in, patch, in.nextName());
        }
        // endObject throws unless every property, skipped ones included, has been consumed by the
        // loop.
        in.endObject();
        return patch;
    }

    /**
     * Writes the fields that the stored patch is read back for.
     */
    public void write(JsonWriter out, Patch patch) throws IOException {
        Log.e("PatchAdatper", "write begin");
        // tag, needUpdate and updateTime are not written, so after a write and read they come back
        // as 0. A null string is dropped unless the writer serializes nulls; if it does, reading
        // that null back makes nextString throw.
        out.beginObject();
        out.name("md5");
        out.value(patch.getMd5());
        out.name("url");
        out.value(patch.getUrl());
        out.name("edition");
        out.value(patch.getEdition());
        out.name("cmd");
        out.value(patch.getCmd());
        out.name("size");
        out.value(patch.getSize());
        out.name("build");
        out.value(patch.getBuild());
        out.name("desc");
        out.value(patch.getDesc());
        out.name("store_name");
        out.value(patch.getStore_name());
        out.name("oldBuild").value(patch.getOldBuild());
        out.name("checkTime").value(patch.getCheckTime());
        out.name("updateFlag").value(patch.getUpdateFlag());
        out.name("updateMethod").value(patch.getUpdateMethod());
        out.name("updateMode").value(patch.getUpdateMode());
        out.endObject();
        Log.e("PatchAdatper", "write end");
    }
}
