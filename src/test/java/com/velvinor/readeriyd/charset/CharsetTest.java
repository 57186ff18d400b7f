package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.SingleFileSource;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class CharsetTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File file(byte[] bytes) throws Exception {
        File f = dir.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void detectsByBomThenByUtf8SequencesElseGbk() throws Exception {
        byte[] text = "第一章 天地".getBytes("UTF-8");
        assertEquals("UTF-16LE", EncodingDetector.detect(file(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x41, 0})));
        assertEquals("UTF-16BE", EncodingDetector.detect(file(new byte[]{(byte) 0xFE, (byte) 0xFF, 0, 0x41})));
        assertEquals("UTF-8", EncodingDetector.detect(file(cat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, "abc".getBytes()))));
        assertEquals("UTF-8", EncodingDetector.detect(file(cat("abc ".getBytes(), text))));
        assertEquals("GBK", EncodingDetector.detect(file("第一章 天地".getBytes("GBK"))));
        assertEquals("GBK", EncodingDetector.detect(file("plain".getBytes())));
        assertEquals("GBK", EncodingDetector.detect(file(new byte[0])));
        assertTrue(new CodecFactory().forFile(file(text).getPath()) instanceof Utf8Codec);
        assertTrue(new CodecFactory().forCharset("big5") instanceof GbkCodec);
    }

    /** Checks that the codec skips the BOM before the body and nothing in the bare body; returns the bare body's source. */
    SingleFileSource skipsOnlyTheBom(CharsetCodec codec, byte[] bom, byte[] body) throws Exception {
        SingleFileSource withBom = new SingleFileSource(file(cat(bom, body)));
        assertEquals(bom.length, codec.skipBom(withBom));
        assertEquals(bom.length, withBom.getPosition());
        SingleFileSource plain = new SingleFileSource(file(body));
        assertEquals(0, codec.skipBom(plain));
        assertEquals(0, plain.getPosition());
        return plain;
    }

    @Test
    public void utf8StartsAfterTheBomAndAlignsMidCharacterOffsets() throws Exception {
        byte[] body = "中文".getBytes("UTF-8");
        Utf8Codec codec = new Utf8Codec();
        SingleFileSource plain = skipsOnlyTheBom(codec, new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, body);
        plain.seek(1);
        assertEquals(2, codec.alignToChar(plain));
        assertEquals(3, plain.getPosition());
        plain.seek(2);
        assertEquals(1, codec.alignToChar(plain));
        assertEquals(3, plain.getPosition());
        plain.seek(3);
        assertEquals(0, codec.alignToChar(plain));
        assertEquals(3, plain.getPosition());
        assertEquals(3, codec.bytesForChar('中'));
        assertEquals(2, codec.bytesForChar(0xE9));
    }

    @Test
    public void utf16SkipsTwoBytesOnlyForABomAtTheStart() throws Exception {
        byte[] body = "中文".getBytes("UTF-16LE");
        Utf16LeCodec codec = new Utf16LeCodec();
        SingleFileSource plain = skipsOnlyTheBom(codec, new byte[]{(byte) 0xFF, (byte) 0xFE}, body);
        plain.seek(2);
        assertEquals(0, codec.skipBom(plain));
        assertEquals(2, plain.getPosition());
    }

    @Test
    public void gbkSkipsOneByteWhenAnOffsetFallsInsideACharacter() throws Exception {
        byte[] body = "中文字ab".getBytes("GBK");
        GbkCodec codec = new GbkCodec();
        SingleFileSource src = new SingleFileSource(file(body));
        src.seek(1);
        assertEquals(1, codec.alignToChar(src));
        assertEquals(2, src.getPosition());
        src.seek(2);
        assertEquals(0, codec.alignToChar(src));
        assertEquals(2, src.getPosition());
        assertEquals(2, codec.bytesForChar('中'));
        assertEquals(1, codec.bytesForChar('a'));
    }
}
