package com.zenvetia.exchange;

import com.zenvetia.worldpenscan.model.DictWordField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The bookmark exchange file (.ppbm): UTF-8 JSON, an array of objects with the fields of
 * DictWordField (id, data, dataLang, trans, transLang, searchEngine, webContent, useLocalTTS,
 * createTime, lastUsedTime).
 */
public class ExchangeFile {
	private static final String[] FIELDS = { "id", "data", "dataLang", "trans", "transLang", "searchEngine",
			"webContent", "createTime", "lastUsedTime" };

	/** Writes the words to path; false if the file could not be written. */
	public static boolean createFile(String path, ArrayList<DictWordField> words) {
		try {
			JSONArray array = new JSONArray();
			for (DictWordField word : words) {
				String[] values = { word.id, word.data, word.dataLang, word.trans, word.transLang,
						word.searchEngine, word.webContent, word.createTime, word.lastUsedTime };
				JSONObject item = new JSONObject();
				for (int i = 0; i < FIELDS.length; i++)
					item.put(FIELDS[i], values[i] == null ? JSONObject.NULL : values[i]);
				item.put("useLocalTTS", word.useLocalTTS);
				array.put(item);
			}
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The words of the file at path; an unreadable file gives what was read before the fault. */
	public static ArrayList<DictWordField> readFile(String path) {
		ArrayList<DictWordField> words = new ArrayList<DictWordField>();
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				bytes.write(buffer, 0, n);
			in.close();
			JSONArray array = new JSONArray(bytes.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				DictWordField word = new DictWordField();
				String[] v = new String[FIELDS.length];
				for (int j = 0; j < FIELDS.length; j++)
					v[j] = item.isNull(FIELDS[j]) ? null : item.getString(FIELDS[j]);
				word.id = v[0];
				word.data = v[1];
				word.dataLang = v[2];
				word.trans = v[3];
				word.transLang = v[4];
				word.searchEngine = v[5];
				word.webContent = v[6];
				word.createTime = v[7];
				word.lastUsedTime = v[8];
				word.useLocalTTS = item.optInt("useLocalTTS");
				words.add(word);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return words;
	}
}
