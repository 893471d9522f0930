/*
 * A pipeline node that by default forwards each input unchanged to its linked next nodes in link
 * order; a node linked twice receives each item twice.
 */
package com.ss.video.byteboard.pipeline;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据流节点
 */
public abstract class Node<T> {
    List<Node<T>> nextNodeList = new ArrayList<>();

    public void onInput(T data){
        this.output(data);
    }

    public void output(T output){
        for (int i = 0;i<nextNodeList.size();i++){
            Node<T> nextNode = nextNodeList.get(i);
            nextNode.onInput(output);
        }
    }

    public Node<T> linkNext(Node<T> next){
        nextNodeList.add(next);
        return next;
    }

    public void clearLink(){
        nextNodeList.clear();
    }

}
