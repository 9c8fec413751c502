/*
 * Fetches a weather station page with Jsoup and turns each table row of the "soda" and "liha"
 * classes into a key/value Pair, choosing the key by the unit found in the reading. main collects
 * every Pair in one shared list through parse, then prints the value of the first Pair whose key
 * matches the first argument, ignoring case. With no argument it prints an error message, and any
 * exception is printed instead.
 */
package com.cyrebex;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Main {

    public static void main(String[] args) {

        List<Pair> results = new ArrayList<>();
        try {
            Document doc = Jsoup.connect("http://weather-station.example").get();
            List<Element> sodiElementi = doc.getElementsByClass("soda");
            List<Element> lihiElementi = doc.getElementsByClass("liha");
            // All "soda" rows are parsed before "liha" rows, so if a key appears twice the "soda"
            // value is the one printed.
            for (int i = 0; sodiElementi.size() > i; i++) {
                parse(sodiElementi.get(i), results);
            }
            for (int i = 0; lihiElementi.size() > i; i++) {
                parse(lihiElementi.get(i), results);
            }
            // If no key matches, nothing is printed.
            if (args.length > 0) {
                for (Pair loopPair : results) {
                    if (loopPair.getKey().equalsIgnoreCase(args[0])) {
                        System.out.println(loopPair.getValue());
                        return;
                    }
                }
            } else {
                System.out.println("Error parsing");
                return;
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }


    private static void parse(Element input, List<Pair> results) {

        // Rows with fewer than two cells, or fewer than two FONT tags in the second cell, are
        // skipped; the reading is the second FONT of the second cell.
        if (input.select("td").size() > 1 && input.select("td").get(1).getElementsByTag("FONT").size() > 1) {
            Element element = input.select("td").get(1).getElementsByTag("FONT").get(1);

            String elementText = element.text();
            // Each unit check needs an index above zero, so text that starts with the unit, or has
            // none of them, adds nothing.
            if (elementText.indexOf("\ufffdC") > 0) {

                String text = input.select("td").get(0).getElementsByTag("FONT").get(0).text();
                // An unrecognised label leaves the key empty, and the Pair is still added.
                String key = "";
                if (text.equalsIgnoreCase("Temperatura")) {
                    key = "temp";
                } else if (text.equalsIgnoreCase("Ob\ufffdutek mraza")) {
                    key = "feelTemp";
                }

                String value = elementText.substring(0, elementText.indexOf("\ufffdC"));
                results.add(new Pair(key, value));

            } else if (elementText.indexOf("%") > 0) {
                // For example, "65%" gives "65".
                String value = elementText.substring(0, elementText.indexOf("%"));
                results.add(new Pair("hum", value));

            } else if (elementText.indexOf("km/hr") > 0) {
                // The "- 1" also drops the character just before the unit, so "12 km/hr" would
                // give "12".
                String value = elementText.substring(0, elementText.indexOf("km/hr") - 1);

                // direction precedes the first "s", speed follows the last "o"
                String direction = value.substring(0, value.indexOf("s") - 1);
                results.add(new Pair("windDir", direction));

                // The "+ 2" skips the last "o" and the character after it, keeping the rest.
                String speed = value.substring(value.lastIndexOf("o") + 2, value.length());
                results.add(new Pair("windSpeed", speed));
            } else if (elementText.indexOf("hPa") > 0) {
                // For example, "1013 hPa" gives "1013".
                String value = elementText.substring(0, elementText.indexOf("hPa") - 1);
                results.add(new Pair("press", value));

            } else if (elementText.indexOf("mm") > 0) {
                String text = input.select("td").get(0).getElementsByTag("FONT").get(0).text();

                String key = "";
                if (text.equalsIgnoreCase("Intenziteta padavin")) {
                    key = "percipInten";
                } else if (text.equalsIgnoreCase("Današnje padavine")) {
                    key = "percipToday";
                }

                // Unlike the temperature branch, a reading whose label is not recognised is not
                // added.
                if (!key.equals("")) {
                    String value = elementText.substring(0, elementText.indexOf("mm") - 1);
                    results.add(new Pair(key, value));
                }


            } else if (elementText.indexOf("W/m2") > 0) {
                String value = elementText.substring(0, elementText.indexOf("W/m2") - 1);
                results.add(new Pair("solarRad", value));

            }


        }
    }
}
