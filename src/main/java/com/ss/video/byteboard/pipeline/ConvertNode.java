/*
 * Adapts a converter into the node chain: data sent to getInputNode reaches the subclass's
 * onInput, which calls output to pass results on to the nodes linked after getOutputNode.
 */
package com.ss.video.byteboard.pipeline;

/**
 * 带转换功能的数据节点
 */

public abstract class ConvertNode<I,O> {

    private Node<I> inputNode = new Node<I>() {
        @Override
        public void onInput(I data) {
            ConvertNode.this.onInput(data);
        }
    };

    protected void onInput(I data){

    }

    private Node<O> outputNode = new Node<O>() {
        @Override
        public void output(O data) {
            super.output(data);
        }
    };

    protected void output(O output){
        outputNode.output(output);
    }

    public Node<I> getInputNode(){
        return inputNode;
    }

    public Node<O> getOutputNode(){
        return outputNode;
    }

    /**
     * Only the output side's links are cleared.
     */
    public void clearLink(){
        outputNode.clearLink();
    }

}
