package com.dranorio.bean;

// Response of OkApi.submitAnswer; the app reads none of its fields.
public class ExamResultDemoBean {
}
