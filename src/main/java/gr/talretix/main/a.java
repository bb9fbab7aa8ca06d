package gr.talretix.main;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;
import unnamed.*;

public class a extends AppForm {
	public a() {
		// TODO
	}
	public static Vector a_6() {
		return null; // TODO
	}
	public void c_3() {
		 // TODO
	}
	public void f(boolean a0) {
		 // TODO
	}
}
