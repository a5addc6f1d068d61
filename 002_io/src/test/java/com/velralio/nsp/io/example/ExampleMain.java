/*
 * Command-line runner that sends one greet job through a fresh RouteSpec and prints either the
 * error or the text result. Missing arguments default to World, 1 and false; every value is passed
 * as a string and converted by the operation's parameter types.
 */
package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteSpec;

/**
 * READMEの例: greetオペレーションをCamelルートで1回実行し、結果を表示する。
 * 引数: [name [times [shout]]]
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // An empty anonymous subclass, because RouteSpec is abstract.
        RouteSpec spec = new RouteSpec() {};
        spec.init("example", ExampleComponent.GREET);
        Job job = spec.createJob();
        job.addParameter("name", args.length > 0 ? args[0] : "World");
        job.addParameter("times", args.length > 1 ? args[1] : "1");
        job.addParameter("shout", args.length > 2 ? args[2] : "false");
        spec.send(job);
        if (job.getError() != null) {
            System.out.println("error: " + job.getError());
        } else {
            System.out.println(job.getResultData().getText());
        }
        // Stops the shared Camel context before main returns.
        RouteSpec.tearDownAfterClass();
    }
}
