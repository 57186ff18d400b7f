package com.velvinor.reader.book706741;

public final class R {
}
