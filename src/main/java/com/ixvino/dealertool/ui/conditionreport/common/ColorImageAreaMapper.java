/*
 * Maps a touch point on an ImageView to a named area by reading the colour of the view's rendered
 * pixel at that point. The list constructor builds both lookup tables: one from a six-digit key to
 * an area name, and one from an area name to its list position. GetClickableArea runs in two
 * steps. First, getAreaColorCode copies the view's drawing cache and reads one pixel. Then
 * getAreaFromColor turns an opaque pixel's hex into a key and looks it up. It returns null for no
 * match, a transparent or failed read, or a non-opaque pixel.
 */
package com.ixvino.dealertool.ui.conditionreport.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.List;

public class ColorImageAreaMapper
{
	/* In this class, each area is keyed by its 1-based index formatted as six decimal digits.
	*  A pixel maps to an area when it is opaque (alpha ff) and the hex of its remaining
	*  color channels equals that key.*/

	private LinkedHashMap<String,String> colorAreaMapper;
	/**
	 * Maps an area name to its zero-based position in the source list. Only the list constructor
	 * sets this, so it stays null after the map constructor, and a repeated name keeps its last
	 * position.
	 */
	private LinkedHashMap<String,Integer> areaIndexMapper;

	public LinkedHashMap<String, Integer> getAreaIndexMapper() {
		return areaIndexMapper;
	}

	/**
	 * The map's keys must be lowercase six-hex-digit colour strings without alpha, as
	 * getAreaFromColor builds them.
	 */
	public ColorImageAreaMapper(LinkedHashMap<String,String> colorAreaMapper)
	{
		this.colorAreaMapper = colorAreaMapper;
	}

	public ColorImageAreaMapper(List<String> image_area_array)
	{
		colorAreaMapper = createColorAreaMapper(image_area_array);
	}

	public String GetClickableArea(ImageView image_view, int x, int y)
	{
		return getAreaFromColor(getAreaColorCode(image_view, x, y));
	}

	private String getAreaFromColor(Integer color_code)
	{

		//if the colorAreaMapper is null or the color code is transparent
		if(colorAreaMapper == null || color_code == Color.TRANSPARENT)
		{
			return null;
		}
		else
		{
			String color_hex = convertColorCodeToHex(color_code);
			// Integer.toHexString drops leading zeros, so an alpha below 0x10 gives fewer than
			// eight digits.
			if(color_hex == null || color_hex.length() < 8)
			{
				return null;
			}
			else
			{
				if(!color_hex.toLowerCase().startsWith("ff"))
				{
					return null;
				}
				else
				{
					// For example, pixel 0xFF000003 gives "ff000003", which yields key "000003",
					// the third area.
					String clickable_area = colorAreaMapper.get(color_hex.toLowerCase().substring(2));
					return clickable_area;
				}
			}
		}
	}

	private Integer getAreaColorCode(ImageView image_view, int x, int y)
	{
		image_view.setDrawingCacheEnabled(true);
		Bitmap drawingCache = image_view.getDrawingCache();
		Bitmap hotSpots = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
		Integer color_code = Color.TRANSPARENT;
		try{
			if (hotSpots == null) {
				Log.d("ImageClickable", "Hot spot bitmap was not created");
			} else {
				image_view.setDrawingCacheEnabled(false);
				// getPixel throws for a point outside the bitmap, and the catch below leaves the
				// colour as transparent.
				color_code = hotSpots.getPixel(x, y);
			}
		}catch(Exception ex)
		{
			//do nothing.
		}finally
		{
			if(hotSpots != null)
			{
				// Runs only when a copy exists, releasing both the cache and the copied bitmap.
				image_view.destroyDrawingCache();
				hotSpots.recycle();
			}
		}
		return color_code;
	}

	private String convertColorCodeToHex(Integer color_code)
	{
		return Integer.toHexString(color_code);
	}

	private LinkedHashMap<String,String> createColorAreaMapper(List<String> image_area_array)
	{
		LinkedHashMap<String,String> color_collection = new LinkedHashMap<String,String>();
		areaIndexMapper = new LinkedHashMap<String,Integer>();

		if(image_area_array == null)
		{
			return color_collection;
		}
		else
		{
			Integer element_index = 0;
			Integer element_collection_size = image_area_array.size();

			for(element_index = 1; element_index <= element_collection_size; element_index++)
			{
				// Keys are formatted in decimal, so area 10 becomes "000010" and is matched by a
				// pixel whose low byte is 0x10.
				String hex_number_string = String.format("%06d", element_index);
				color_collection.put(hex_number_string, image_area_array.get(element_index-1));
				areaIndexMapper.put(image_area_array.get(element_index-1), element_index-1);
			}
			return color_collection;
		}
	}
}
