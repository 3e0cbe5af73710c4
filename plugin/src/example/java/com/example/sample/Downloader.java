package com.example.sample;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** A class of a sample app for the example: its web request is instrumented. */
public class Downloader {

    public int status(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getResponseCode();
    }
}
