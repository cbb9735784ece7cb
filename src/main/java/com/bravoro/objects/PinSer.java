package com.bravoro.objects;

import java.io.Serializable;

/**
 * This Class is the placeholder for the
 * data model of a PIN; no caller reads or sets a field of it.
 */

public class PinSer implements Serializable {
}
