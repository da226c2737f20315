package com.tencent.hawk.bridge;

import java.util.ArrayList;

/** A list of strings for putKVArrS. */
public class JArrS extends ArrayList<String> {
}
